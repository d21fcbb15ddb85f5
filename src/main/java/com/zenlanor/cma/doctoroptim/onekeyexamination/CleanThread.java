/*
 * Runs off the main thread; the process kill goes through the activity's static helper and
 * finishes before the cache clear starts.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import com.zenlanor.cma.doctoroptim.util.CacheManager;

/**
 * Kills the installed apps' background processes and clears the app caches.
 */
final class CleanThread extends Thread {

	private final OnekeyExaminationActivity activity;

	CleanThread(OnekeyExaminationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		OnekeyExaminationActivity.killInstalledAppProcesses(activity);
		CacheManager.getInstance().clearAllCaches();
	}
}
