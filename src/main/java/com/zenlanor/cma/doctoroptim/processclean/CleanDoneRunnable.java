/*
 * Runs after a clean pass to bring the process-clean screen up to date. It refreshes the list,
 * then shows either the remaining-app summary or the finished state, and pushes the usage percent
 * to the memory fragment. It ends by reporting the result in a short toast. All figures come from
 * the activity's processManager, and the results go to views and fragments the activity holds, so
 * the work belongs on the UI thread.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

final class CleanDoneRunnable implements Runnable {
    final ProcessCleanActivity activity;

    CleanDoneRunnable(ProcessCleanActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void run() {
        long defaultSize = 0L;
        // The count and free-memory text are read before refreshAndCheckEmpty, so they describe
        // the manager's state at that moment.
        int size = activity.processManager.getRunningApps().size();
        String freeMemoryText = activity.processManager.getFreeMemoryText();
        activity.listFragment.refreshAndCheckEmpty();
        // When no running apps remain, the scan view is hidden and the
        // no-clean-result state is shown instead.
        if (size > 0) {
            activity.scanView.setVisibility(View.VISIBLE);
            // The top label takes two format arguments, the app count and the free-memory text,
            // for example 3 and the formatted free size.
            activity.scanLabel.setText(activity.resources.getString(R.string.opti_mem_manager_top_info, Integer.valueOf(size), freeMemoryText));
            activity.bottomFragment.setDeleteText(activity.processManager.getSelectedMemoryText());
        } else {
            activity.scanView.setVisibility(View.GONE);
            activity.bottomFragment.showFinished();
        }
        // This runs in both branches, so the gauge is updated even when the list is now empty.
        activity.memoryFragment.onPercentChanged(activity.processManager.getUsagePercent());
        // Toasts are skipped once the activity is finishing. They use the application context. A
        // positive saved size shows the amount freed;
        // otherwise the best-status message is shown.
        if (!activity.isFinishing()) {
            if (activity.processManager.getSavedMemory() > 0L) {
                if (!activity.isFinishing()) {
                    Context context = activity.getApplicationContext();
                    Resources resources = activity.resources;
                    Object[] args = new Object[1];
                    // formatSize turns the saved byte count into readable text for the single
                    // format argument of the clean message.
                    args[0] = FileSizeFormatter.formatSize(activity.processManager.getSavedMemory() > 0L
                            ? activity.processManager.getSavedMemory() : defaultSize);
                    Toast.makeText(context, resources.getString(R.string.opti_mem_manager_clean, args), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.mem_best_status, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
