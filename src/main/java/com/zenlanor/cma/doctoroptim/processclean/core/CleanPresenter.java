/*
 * Handler on the main looper and Runnable for its own worker thread: start runs run on a new
 * thread, which sends status message 0 and finish message 1 back to handleMessage. cancel sets a
 * volatile flag and cancels the shared ProcessCleaner, and handleMessage drops every message once
 * cancelled.
 */
package com.zenlanor.cma.doctoroptim.processclean.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;
import com.zenlanor.cma.doctoroptim.util.CacheManager;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;

import java.util.List;

/**
 * Runs the one-key optimisation on a worker thread: scans the running apps, kills them and clears
 * the caches, reporting each step to the view on the main thread.
 */
public final class CleanPresenter extends Handler implements Runnable {
	private final Context context;
	private final CleanView view;
	private volatile boolean cancelled = false;
	/**
	 * Written on the worker thread and read by the getters; the values are complete only once
	 * showFinished has been called.
	 */
	private int cleanedCount = 0;
	private long releasedSize = 0L;

	public CleanPresenter(Context context, CleanView view) {
		super(Looper.getMainLooper());
		this.context = context;
		this.view = view;
	}

	public void start() {
		new Thread(this, "FastClean").start();
	}

	public void cancel() {
		cancelled = true;
		ProcessCleaner.getInstance().cancel();
	}

	public int getCleanedCount() {
		return cleanedCount;
	}

	public String getReleasedSize() {
		return FileSizeFormatter.formatSize(releasedSize);
	}

	@Override
	public void run() {
		ProcessCleaner cleaner = ProcessCleaner.getInstance();
		showStatus(context.getString(R.string.opti_onekey_optimization_scan_process));
		// This loop only reports the selected apps' labels; it kills nothing.
		List apps = cleaner.scanRunningProcesses(true);
		for (Object app : apps) {
			if (((RunningApp) app).selected) {
				showStatus(context.getString(R.string.opti_onekey_optimization_scan_kill, ((RunningApp) app).label));
			}
		}
		// Cancel is checked once, after the scan; a cancel after this point still lets the kill
		// and the cache clear run.
		if (cancelled) {
			return;
		}
		List killed = cleaner.killProcesses(apps);
		for (Object app : killed) {
			// Sums the memory of the apps killProcesses returned; two killed apps with memory 30
			// and 20 add 50.
			releasedSize += ((RunningApp) app).memory;
		}
		cleanedCount = killed.size();
		showStatus(context.getString(R.string.opti_onekey_optimization_scan_cache));
		CacheManager.getInstance().clearAllCaches();
		sendEmptyMessage(1);
	}

	private void showStatus(String text) {
		obtainMessage(0, text).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		// A cancelled presenter ignores every pending status and finish message, so the view gets
		// no updates after cancel.
		if (cancelled) {
			return;
		}
		if (msg.what == 0) {
			view.setStatusText((String) msg.obj);
		} else {
			view.showFinished();
		}
	}
}
