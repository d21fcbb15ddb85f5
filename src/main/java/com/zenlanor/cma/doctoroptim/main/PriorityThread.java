/*
 * Thread that lowers its own priority to background level and then ends, doing no other work.
 */
package com.zenlanor.cma.doctoroptim.main;

final class PriorityThread extends Thread {

	final MainController controller;

	PriorityThread(MainController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		super.run();
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	}
}
