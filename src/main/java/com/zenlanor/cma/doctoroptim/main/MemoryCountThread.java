/*
 * Reads ProcessCleaner's usage percent off the calling thread and posts it to the controller's
 * handler as message 18, with the percent in arg1.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.os.Message;

final class MemoryCountThread extends Thread {

	final MainController controller;

	MemoryCountThread(MainController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		super.run();
		int percent = controller.systemInfo.getUsagePercent();
		
		Message msg = new Message();
		msg.what = 18;
		msg.arg1 = percent;
		controller.handler.sendMessage(msg);
	
	}
}
