/*
 * Timer task that runs on the Timer's thread rather than the UI thread. Once the selected app's
 * processes no longer hold memory, it finishes the activity that was started with request code 2.
 * It then posts CleanTimeoutRunnable so that the list changes happen on the UI thread.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import java.util.TimerTask;

final class CleanTimeoutTask extends TimerTask {
    final ProcessCleanActivity activity;

    CleanTimeoutTask(ProcessCleanActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void run() {
        // A null selectedItem skips the check entirely.
        if (activity.selectedItem != null && !activity.processManager.hasProcessMemory(activity.selectedItem.getPids())) {
            activity.finishActivity(2);
            activity.runOnUiThread(new CleanTimeoutRunnable(this));
        }
    }
}
