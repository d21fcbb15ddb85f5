/*
 * Lazily created singleton holding one listener, a scan thread and a main-looper Handler.
 * setCallback must come before startScan or clean, because each copies the callback at the moment
 * it is called. release interrupts the scan, drops the listener and clears any pending posts.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.zenlanor.cma.doctoroptim.appmanager.AppInfoLoader;

import java.util.List;

/**
 * Shared by the examination screen: scans the installed apps on its own thread and, on clean,
 * hands the clean step to the callback on the main thread.
 */
final class ProcessCleanManager {

	private static ProcessCleanManager instance;

	/**
	 * Main looper, so onCleanStep always runs on the UI thread whichever thread calls clean.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ExaminationActionListener callback;

	private Thread scanThread;

	static synchronized ProcessCleanManager getInstance() {
		if (instance == null) {
			instance = new ProcessCleanManager();
		}
		return instance;
	}

	final void setCallback(ExaminationActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Reports each app by package name until the list ends or the examination is stopped.
	 */
	final void startScan(final List apps, AppInfoLoader loader, Context context) {
		// Captured now, so a later setCallback or release does not change the listener this scan
		// reports to.
		final ExaminationActionListener listener = callback;
		scanThread = new Thread() {
			@Override
			public void run() {
				for (Object app : apps) {
					// Either the shared stop flag or the interrupt from stop ends the loop before
					// the next app.
					if (ExaminationState.stopped || isInterrupted()) {
						return;
					}
					listener.onMessage(((ApplicationInfo) app).packageName);
				}
			}
		};
		scanThread.start();
	}

	final void clean() {
		final ExaminationActionListener listener = callback;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCleanStep();
			}
		});
	}

	final void stop() {
		if (scanThread != null) {
			scanThread.interrupt();
		}
	}

	final void release() {
		stop();
		scanThread = null;
		callback = null;
		// The null token removes every pending clean post, so no onCleanStep runs after release.
		handler.removeCallbacksAndMessages(null);
	}
}
