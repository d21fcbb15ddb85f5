/*
 * Forwards a tap on a grid tile's button to GridAdapter.showPopup, anchored on the tapped view for
 * that tile's app.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate.adapter;

import android.view.View;

import com.zenlanor.cma.doctoroptim.gameaccelerate.AppInfo;

final class PopupClickListener implements View.OnClickListener {

    private final AppInfo appItem;
    final GridAdapter adapter;
    PopupClickListener(GridAdapter adapter, AppInfo appItem) {
        this.adapter = adapter;
        this.appItem = appItem;
    }

    @Override
    public final void onClick(View v) {
        adapter.showPopup(v, appItem);
    }
}
