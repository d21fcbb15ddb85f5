/*
 * Handles MainController's messages on this handler's thread. Message 18 carries a usage percent
 * in arg1 to the controller's listener, if one is set. Message 7 starts a PriorityThread only when
 * none exists yet.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.os.Handler;
import android.os.Message;

final class ControllerHandler extends Handler {
	
	final MainController controller;

	ControllerHandler(MainController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 18) {
			if (controller.listener != null) {
				controller.listener.onPointsChanged(msg.arg1);
			}
		} else if (msg.what == 7) {
			if (controller.priorityThread == null) {
				controller.priorityThread = new PriorityThread(this.controller);
				controller.priorityThread.start();
			}
		}
	}
}
