/*
 * Worker thread that walks the running app processes once, passing each process name to the
 * activity's onMessage, and quits early when the shared stop flag is set.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * The process scan: shows each running process while the launcher measures them; the result
 * arrives with its process.finish broadcast.
 */
final class OnekeyScanThread extends Thread {

	private final OnekeyExaminationActivity activity;

	OnekeyScanThread(OnekeyExaminationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Checked before each name, so a stop takes effect within one iteration.
			if (ExaminationState.stopped) {
				return;
			}
			activity.onMessage(info.processName);
		}
	}
}
