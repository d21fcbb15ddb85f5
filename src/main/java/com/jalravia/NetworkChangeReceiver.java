/*
 * On any received broadcast, asks the shared tracker to send its queued data, but only once the
 * tracker reports it is initialized.
 */
package com.jalravia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkChangeReceiver extends BroadcastReceiver {
	final AnalyticsAgent tracker;

	NetworkChangeReceiver(final AnalyticsAgent tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (this.tracker.isInitialized) {
			this.tracker.dumpQueue();
		}
	}
}
