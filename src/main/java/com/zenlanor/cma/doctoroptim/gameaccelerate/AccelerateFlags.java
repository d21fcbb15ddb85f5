/*
 * Static state and helpers for the desktop shortcut that opens GameFolderOnDesktopActivity. One
 * asks ForegroundAppFinder whether the launcher already has it, and the others install or remove
 * it by sending the launcher's shortcut broadcasts. Both broadcasts are built by shortcutIntent,
 * so the name and the target intent are the same, which lets the removal find the shortcut the
 * install made.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.content.Context;
import android.content.Intent;

import com.zenlanor.cma.doctoroptim.R;

public final class AccelerateFlags {

	public static boolean needsRefresh = false;

	static boolean shortcutExists() {
		ForegroundAppFinder finder = ForegroundAppFinder.getInstance();
		return finder.hasDesktopShortcut(finder.getLauncherPackage(), null);
	}

	static void createShortcut(Context context, String label) {
		Intent intent = shortcutIntent(context, "com.android.launcher.action.INSTALL_SHORTCUT", label);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.app_icon));
		// A false duplicate extra asks the launcher not to add a second shortcut with the same
		// name.
		intent.putExtra("duplicate", false);
		context.sendBroadcast(intent);
	}

	static void removeShortcut(Context context, String label) {
		context.sendBroadcast(shortcutIntent(context, "com.android.launcher.action.UNINSTALL_SHORTCUT", label));
	}

	private static Intent shortcutIntent(Context context, String action, String label) {
		Intent folderIntent = new Intent(context, GameFolderOnDesktopActivity.class);
		folderIntent.setAction(Intent.ACTION_MAIN);
		folderIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent intent = new Intent(action);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, folderIntent);
		return intent;
	}
}
