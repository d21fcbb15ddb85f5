/*
 * Listens at top priority for package-removed broadcasts with the package data scheme. It takes
 * the package name from the intent data and reports it to the listener, if one was given, unless
 * the removal is part of a replacement.
 */
package com.zenlanor.cma.doctoroptim.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zenlanor.cma.doctoroptim.base.BaseReceiver;

import java.net.URI;

public final class PackageRemovedReceiver extends BaseReceiver {

	private PackageRemovedListener listener;

	public PackageRemovedReceiver(Context context,
			PackageRemovedListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		filter.setPriority(Integer.MAX_VALUE);
		return filter;
	}

	@Override
	protected boolean onIntentReceived(Intent intent) {
		String dataString = intent.getDataString();
		if (dataString == null) {
			return true;
		}

		URI uri = URI.create(dataString);
		String pkg = uri.getSchemeSpecificPart();
		if (pkg == null) {
			pkg = dataString.substring(8);
			if (pkg == null) {
				return true;
			}
		}

		Bundle extras = intent.getExtras();
		// The replacing extra is true when a package is removed to be updated, so updates are not
		// reported as removals. With no extras the event counts as a plain removal.
		boolean replacing = (extras != null) ? extras.getBoolean("android.intent.extra.REPLACING", false) : false;
		if (!replacing && listener != null) {
			listener.onPackageRemoved(pkg);
		}
		return true;
	}
}
