/*
 * Stand-in for the core of the com.jalravia install-attribution tracker (an ad service that is not
 * rebuilt here). It joins the tracker's three other files: it keeps one PersistentQueue,
 * registers NetworkChangeReceiver for connectivity changes, reads the user agent with
 * UserAgentFetcher on the main thread, and drains its queue when flushed. Nothing is sent anywhere.
 */
package com.jalravia;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

public final class AnalyticsAgent {
	private static AnalyticsAgent instance;

	boolean isInitialized;
	boolean debugMode;
	PersistentQueue queue;
	String userAgent;

	public static synchronized void init(Context context, String appId, String appKey) {
		if (instance != null) {
			return;
		}
		instance = new AnalyticsAgent();
		instance.queue = new PersistentQueue(context, instance);
		context.registerReceiver(new NetworkChangeReceiver(instance),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		new Handler(Looper.getMainLooper()).post(new UserAgentFetcher(instance, context));
		instance.isInitialized = true;
	}

	public static AnalyticsAgent getInstance() {
		return instance;
	}

	static void setUserAgent(AnalyticsAgent agent, String userAgent) {
		agent.userAgent = userAgent;
	}

	public void attach(Activity activity) {
	}

	public void flush() {
		dumpQueue();
	}

	/** Takes every queued entry (keys "1".."queuesize") off the queue. */
	void dumpQueue() {
		queue.semaphore.acquireUninterruptibly();
		try {
			for (int i = queue.getQueueSize(); i > 0; i--) {
				queue.removeEntry(Integer.toString(i));
			}
		} finally {
			queue.semaphore.release();
		}
	}
}
