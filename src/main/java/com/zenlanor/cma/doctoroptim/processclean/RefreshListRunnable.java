/*
 * Runs on the UI thread after the activity returns from settings and rebuilds the scan summary
 * from processManager. With a non-empty list it shows the app count and the free-memory label.
 * Otherwise it hides the summary and the bottom info. In every case it passes the manager's
 * current list to the list fragment.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.view.View;

import com.zenlanor.cma.doctoroptim.R;

import java.util.List;

final class RefreshListRunnable implements Runnable {
    final ProcessCleanActivity activity;

    RefreshListRunnable(ProcessCleanActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void run() {
        // A null list and an empty list both hide the scan view and show the no-scan-result state.
        ProcessCleanActivity.markSettingsReturned(activity);
        List list = activity.processManager.getRunningApps();
        if (list != null) {
            int size = list.size();
            // scanText is hidden whenever a list exists, even an empty one. With a null list it
            // keeps its visibility.
            activity.scanText.setVisibility(View.GONE);
            if (size > 0) {
                activity.scanView.setVisibility(View.VISIBLE);
                activity.scanLabel.setText(activity.resources
                        .getString(R.string.opti_mem_manager_top_info, Integer.valueOf(size), Integer.valueOf(0)));
                activity.bottomFragment.setDeleteText(activity.processManager.getFreeMemoryLabel());
            } else {
                activity.scanView.setVisibility(View.GONE);
                activity.bottomFragment.hideInfo();
            }
        } else {
            activity.scanView.setVisibility(View.GONE);
            activity.bottomFragment.hideInfo();
        }
        // getRunningApps is called again here, so showAppList receives whatever the manager holds
        // now, including null.
        activity.listFragment.showAppList(activity.processManager.getRunningApps());
    }
}
