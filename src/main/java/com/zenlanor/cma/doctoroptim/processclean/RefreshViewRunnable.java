/*
 * Refreshes the process-clean screen after the list changes. An empty list switches the screen to
 * the finished state. Otherwise the top label and delete text are updated, followed by either the
 * loading image or the memory gauge, depending on loadingOnly.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.view.View;

import com.zenlanor.cma.doctoroptim.R;

final class RefreshViewRunnable implements Runnable {
    final ProcessCleanActivity activity;
    /**
     * When true, a non-empty refresh hides the loading image and leaves the memory gauge
     * untouched. When false, it updates the gauge instead.
     */
    private final boolean loadingOnly;

    RefreshViewRunnable(ProcessCleanActivity activity, boolean loadingOnly) {
        this.activity = activity;
        this.loadingOnly = loadingOnly;
    }

    @Override
	public final void run() {
        activity.listFragment.refreshAndCheckEmpty();
        // The empty check runs after refreshAndCheckEmpty, so it sees the list as it stands after
        // the refresh.
        if (activity.processManager.getRunningApps().size() == 0) {
            activity.scanView.setVisibility(View.GONE);
            activity.bottomFragment.showFinished();
        } else {
            String size = activity.processManager.getFreeMemoryText();
            activity.scanLabel.setText(activity.getResources()
                    .getString(R.string.opti_mem_manager_top_info, Integer.valueOf(activity.processManager.getRunningApps().size()), size));
            activity.bottomFragment.setDeleteText(activity.processManager.getSelectedMemoryText());

            // Neither branch runs when the list is empty, so the finished state never changes the
            // gauge or the loading image.
            if (loadingOnly) {
                activity.findViewById(R.id.loading_image).setVisibility(View.GONE);
            } else {
                activity.memoryFragment.onPercentChanged(activity.processManager.getUsagePercent());
            }
        }
    }
}
