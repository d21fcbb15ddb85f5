/*
 * Reads memory usage off the UI thread for the memory header fragment. It stores the old percent,
 * the new percent and a snapshot directly in the fragment's fields, then hands the redraw to
 * MemoryTopUpdater on the UI thread.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.app.Activity;

import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;

/**
 * 获取内存信息的工作线程
 */
final class MemoryLoadThread extends Thread {
	final MemoryTopFragment fragment;

	MemoryLoadThread(MemoryTopFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		ProcessCleaner cleaner = ProcessCleaner.getInstance();
		fragment.prevPercent = fragment.percent;
		fragment.percent = cleaner.getUsagePercent();
		fragment.memoryStatus = cleaner.getMemorySnapshot();

		Activity activity = fragment.getActivity();
		// No redraw is queued once the fragment is detached or has lost its activity.
		if (!fragment.isDetached() && activity != null) {
			activity.runOnUiThread(new MemoryTopUpdater(fragment));
		}
	}
}
