/*
 * Reads the platform browser's user-agent string from a temporary WebView built from a weakly held
 * context, then hands it to the tracker.
 */
package com.jalravia;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

final class UserAgentFetcher implements Runnable {
	final AnalyticsAgent tracker;
	private final WeakReference contextRef;

	public UserAgentFetcher(final AnalyticsAgent tracker,
			final Context context) {
		this.tracker = tracker;
		this.contextRef = new WeakReference(context);
	}

	@Override
	public final void run() {
		try {
			final WebView webview = new WebView((Context) this.contextRef.get());
			final String userAgentString = webview.getSettings()
					.getUserAgentString();
			// The WebView is needed only to read its settings, so it is destroyed straight away.
			webview.destroy();
			AnalyticsAgent.setUserAgent(this.tracker, userAgentString);
		} catch (Exception e) {
			// Failures are swallowed, and they are logged only when the tracker is in debug mode.
			if (this.tracker.debugMode) {
				Log.d("MobileAppTracker", "Could not get user agent");
				e.printStackTrace();
			}
		}
	}
}
