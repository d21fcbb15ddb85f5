/*
 * Listens at top priority for package-added broadcasts with the package data scheme. It takes the
 * package name from the intent data and passes it to the listener, if one was given.
 */
package com.zenlanor.cma.doctoroptim.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenlanor.cma.doctoroptim.base.BaseReceiver;

import java.net.URI;

public final class PackageAddedReceiver extends BaseReceiver {

	private PackageAddedListener listener;

	public PackageAddedReceiver(Context context, PackageAddedListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		filter.setPriority(Integer.MAX_VALUE);
		return filter;
	}

	@Override
	protected boolean onIntentReceived(Intent intent) {
		String dataString = intent.getDataString();
		// Intents without data are returned from early, without notifying the listener.
		if (dataString == null) {
			return true;
		}

		URI uri = URI.create(dataString);
		String pkg = uri.getSchemeSpecificPart();
		// When the URI yields no scheme-specific part, a fixed-length prefix is cut off the raw
		// data string instead.
		if (pkg == null) {
			pkg = dataString.substring(8);
			if (pkg == null) {
				return true;
			}
		}

		if (listener != null)
			listener.onPackageAdded(pkg);

		return true;
	}
}
