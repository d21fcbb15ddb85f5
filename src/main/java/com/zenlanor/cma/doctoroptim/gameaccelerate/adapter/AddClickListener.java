package com.zenlanor.cma.doctoroptim.gameaccelerate.adapter;

import android.view.View;

import com.zenlanor.cma.doctoroptim.gameaccelerate.AccelerateFlags;
import com.zenlanor.cma.doctoroptim.gameaccelerate.AppInfo;

/**
 * Swaps the add button for the added label, then registers the app with the manager. Also raises
 * the shared needsRefresh flag. The swap is view-only and is undone when the row is rebound.
 */
final class AddClickListener implements View.OnClickListener {

    private final ManualViewHolder holder;
    private final AppInfo appItem;

    final ManualAddAdapter adapter;
    AddClickListener(ManualAddAdapter adapter, ManualViewHolder holder, AppInfo appItem) {
        this.adapter = adapter;
        this.holder = holder;
        this.appItem = appItem;
    }

    @Override
    public final void onClick(View v) {
        holder.addButton.setVisibility(View.INVISIBLE);
        holder.addedLabel.setVisibility(View.VISIBLE);
        adapter.appManager.addApp(appItem);
        AccelerateFlags.needsRefresh = true;
    }
}
