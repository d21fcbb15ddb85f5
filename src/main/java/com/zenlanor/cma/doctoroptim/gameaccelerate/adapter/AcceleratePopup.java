/*
 * Popup shown for one app tile in the grid of accelerated apps, created and placed by
 * GridAdapter.showPopup. createContent inflates the layout and makes each direct LinearLayout
 * child a click target. A click on the cancel entry removes the app through the adapter's
 * AccelerateManager and reloads the grid with updateItems. A click on the detail entry shows a
 * dialog with the app's formatted size and a speed-up from GridAdapter.randomSpeedup. After any
 * click the popup closes.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.gameaccelerate.AppInfo;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.widget.BasePopup;
import com.zenlanor.cma.doctoroptim.widget.DialogBuilder;

/**
 * 游戏加速。加速列表中app item的popup.
 */
public final class AcceleratePopup extends BasePopup implements View.OnClickListener {
    private AppInfo appItem;
    /**
     * Owning grid adapter. Its context and appManager are used for the dialog, for removal and for
     * the refresh.
     */
    final GridAdapter adapter;
    /**
     * view is the tapped tile, passed to BasePopup as the anchor, and item is the app the actions
     * apply to.
     */
    public AcceleratePopup(GridAdapter adapter, View view, AppInfo item) {
        super(view);
        this.adapter = adapter;
        this.appItem = item;
    }

    @Override
    protected final void createContent() {
        // inflate layout
        LayoutInflater inflater = (LayoutInflater) anchorView.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup) inflater.inflate(
                R.layout.game_scanned_show_gridview_item_popup, null);

        // Only direct children that are LinearLayouts get this listener, so nested views and other
        // view types don't react.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View v = contentView.getChildAt(i);
            if (v instanceof LinearLayout) {
                v.setOnClickListener(this);
            }
        }

        setContent(contentView);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_accelerate_cancel:
                // The grid is reloaded from the manager's current list right after removal, so the
                // tile and the count shown by GameAccelerateActivity both reflect it.
                adapter.appManager.removeApp(appItem);
                adapter.updateItems(adapter.appManager.getAcceleratingApps());
                break;
            case R.id.game_item_detail:
                // show detail dialog
                DialogBuilder dialogBuilder = new DialogBuilder(adapter.context);
                dialogBuilder.setTitle(adapter.context.getResources().getString(R.string.game_acceleration_detail_title));
                String memSize = FileSizeFormatter.formatSize(appItem.size);
                // randomSpeedup is called each time, so the percentage can differ every time the
                // dialog opens.
                dialogBuilder.setMessage("预计占用内存:" + memSize + ", 开启后提速" + GridAdapter.randomSpeedup());
                dialogBuilder.setPositiveButton(adapter.context.getResources().getString(R.string.game_acceleration_detail_positive_button), null);
                dialogBuilder.show();
                break;
        }
        // Runs for every click, including ids that match neither case. The detail dialog is a
        // separate window and stays open.
        super.dismiss();
    }
}
