/*
 * Static helper that asks the context's PackageManager for the installed applications with flags 0
 * and returns them as a raw List.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

import android.content.Context;

import java.util.List;

public final class AppInfoLoader {

	/**
	 * Every installed application's ApplicationInfo.
	 */
	public static List loadInstalledApps(Context context) {
		return context.getPackageManager().getInstalledApplications(0);
	}
}
