package com.zenlanor.cma.doctoroptim.processclean;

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
        // Here 8 is View.GONE and 0 is View.VISIBLE.
        ProcessCleanActivity.markSettingsReturned(activity);
        com.zenlanor.cma.doctoroptim.processclean.running.ProcessCleanPresenter processCleanPresenter = activity.processManager;
        List list = processCleanPresenter.getRunningApps();
        if (list != null) {
            int size = list.size();
            activity.scanText.setVisibility(8);
            if (size > 0) {
                activity.scanView.setVisibility(0);
                activity.scanLabel.setText(activity.resources
                        .getString(R.string.opti_mem_manager_top_info, Integer.valueOf(size), Integer.valueOf(0)));
                activity.bottomFragment.setDeleteText(activity.processManager.getFreeMemoryLabel());
            } else {
                activity.scanView.setVisibility(8);
                activity.bottomFragment.hideInfo();
            }
        } else {
            activity.scanView.setVisibility(8);
            activity.bottomFragment.hideInfo();
        }
        // This runs on every path, so the list fragment is refreshed even when there are no apps.
        activity.listFragment.showAppList(activity.processManager.getRunningApps());
    }
}
