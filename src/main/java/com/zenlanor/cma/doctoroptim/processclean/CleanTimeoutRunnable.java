/*
 * UI-thread follow-up to CleanTimeoutTask. It drops the activity's selectedItem from the process
 * manager and then calls onScanFinished(false).
 */
package com.zenlanor.cma.doctoroptim.processclean;

final class CleanTimeoutRunnable implements Runnable {
    final CleanTimeoutTask task;

    CleanTimeoutRunnable(CleanTimeoutTask task) {
        this.task = task;
    }

    @Override
	public final void run() {
        task.activity.processManager.removeApp(task.activity.selectedItem);
        task.activity.onScanFinished(false);
    }
}
