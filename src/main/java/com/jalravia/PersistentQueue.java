/*
 * Keeps a queue count and queued entries in a private shared-preferences file, and writes each
 * change synchronously with commit.
 */
package com.jalravia;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Semaphore;

public final class PersistentQueue {
	SharedPreferences prefs;
	Semaphore semaphore;
	AnalyticsAgent tracker;

	public PersistentQueue(final Context context, final AnalyticsAgent tracker) {
		this.prefs = context.getSharedPreferences("mat_queue", Context.MODE_PRIVATE);
		this.semaphore = new Semaphore(1, true);
		this.tracker = tracker;
	}

	protected final synchronized int getQueueSize() {
		return this.prefs.getInt("queuesize", 0);
	}

	protected final synchronized void setQueueSize(int size) {
		SharedPreferences.Editor editor = this.prefs.edit();
		// Clamps negative sizes to zero, so removing from an empty queue (0 - 1 = -1) stores 0.
		if (size < 0) {
			size = 0;
		}
		editor.putInt("queuesize", size);
		editor.commit();
	}

	protected final synchronized void removeEntry(final String key) {
		// The count is decremented before the key is deleted, so it drops even when the key was
		// absent.
		this.setQueueSize(this.getQueueSize() - 1);
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.remove(key);
		editor.commit();
	}

}
