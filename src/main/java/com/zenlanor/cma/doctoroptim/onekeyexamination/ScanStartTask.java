/*
 * Runnable the optimize action posts with a 50 ms delay to call sendCacheSummary on the fragment's
 * examiner.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

final class ScanStartTask implements Runnable {

	final OneExaminationFragment fragment;

	ScanStartTask(OneExaminationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.scanManager.sendCacheSummary();
	}
}
