/*
 * Closes the splash on any message, calling overridePendingTransition(0, 0) after finish so that
 * the close plays no animation.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {

	final MainSplashActivity activity;

	SplashHandler(MainSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
}
