/*
 * A broadcast receiver that registers and unregisters itself on the context given at construction,
 * using the filter its subclass supplies. It passes each received intent to onIntentReceived.
 */
package com.zenlanor.cma.doctoroptim.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class BaseReceiver extends BroadcastReceiver {
	private Context context;

	public BaseReceiver(Context context) {
		this.context = context;
	}

	protected abstract IntentFilter getIntentFilter();

	protected abstract boolean onIntentReceived(Intent intent);

	@Override
	public void onReceive(Context context, Intent intent) {
		// The context passed in here is ignored, and the boolean result is discarded.
		onIntentReceived(intent);
	}

	public final void register() {
		context.registerReceiver(this, getIntentFilter());
	}

	public final void unregister() {
		// Android throws IllegalArgumentException when a receiver that was never registered is
		// unregistered.
		context.unregisterReceiver(this);
	}
}
