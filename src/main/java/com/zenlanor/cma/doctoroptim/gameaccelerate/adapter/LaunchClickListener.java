/*
 * Starts the app behind a grid tile. It asks the PackageManager for that package's launch intent
 * and starts it with the adapter's context.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate.adapter;

import android.content.Intent;
import android.view.View;

import com.zenlanor.cma.doctoroptim.gameaccelerate.AppInfo;

final class LaunchClickListener implements View.OnClickListener {

    private final AppInfo appItem;
    final GridAdapter adapter;
    LaunchClickListener(GridAdapter adapter, AppInfo appItem) {
        this.adapter = adapter;
        this.appItem = appItem;
    }
    @Override
    public final void onClick(View v) {
        Intent intent = adapter.context.getPackageManager().getLaunchIntentForPackage(appItem.packageName);
        // An app uninstalled since, or one with no launcher activity, has no launch intent.
        if (intent != null) {
            adapter.context.startActivity(intent);
        }
    }
}
