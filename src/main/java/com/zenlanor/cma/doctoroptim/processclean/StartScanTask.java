/*
 * Task that starts the rotate animation and then the presenter's background scan, on whatever
 * thread runs it.
 */
package com.zenlanor.cma.doctoroptim.processclean;

final class StartScanTask implements Runnable {
	final FastProcessCleanActivity activity;

	StartScanTask(FastProcessCleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		FastProcessCleanActivity.startRotateAnimation(activity);
		activity.presenter.start();
	}
}
