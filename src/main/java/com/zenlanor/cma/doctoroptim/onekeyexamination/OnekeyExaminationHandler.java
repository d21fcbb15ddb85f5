/*
 * Handler on the constructing thread's looper that puts message 0's text into the top fragment's
 * tips; other message codes are ignored.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 carries the text of the item being scanned.
 */
final class OnekeyExaminationHandler extends Handler {

	private final OnekeyExaminationActivity activity;

	OnekeyExaminationHandler(OnekeyExaminationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.topFragment.setTips((String) msg.obj);
		}
	}
}
