/*
 * Starts a background usage count when constructed and adds two launcher shortcuts, each guarded
 * by a saved flag. MemoryCountThread reads ProcessCleaner's usage percent off the calling thread
 * and posts it to ControllerHandler. That handler then forwards it to the CountListener on the
 * handler's thread.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.content.Intent;
import android.os.Handler;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseContextHolder;
import com.zenlanor.cma.doctoroptim.processclean.OneKeyWidgetCleaner;
import com.zenlanor.cma.doctoroptim.util.AutoCleanConfig;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;

public final class MainController extends BaseContextHolder {

	/**
	 * Created in the constructor with the constructing thread's looper, so messages posted from
	 * worker threads are handled on that thread.
	 */
	Handler handler;

	/**
	 * Assigned only by ControllerHandler on message 7, and only while it is still null.
	 */
	PriorityThread priorityThread;

	ProcessCleaner systemInfo;

	private boolean enabled = false;

	CountListener listener;

	public MainController(CountListener listener) {
		handler = new ControllerHandler(this);
		this.listener = listener;
		systemInfo = ProcessCleaner.getInstance();
		// The count starts before the constructor returns, so the listener must already be ready
		// to take a callback.
		this.startMemoryCount();
	}

	/**
	 * Each call starts a new thread, and each of those threads posts its own result.
	 */
	public final void startMemoryCount() {
		MemoryCountThread thread = new MemoryCountThread(this);
		thread.start();
	}

	@Override
	public final void init() {
	}

	public final void addInstallShortcut() {
		// Broadcasts only while hasInstallShortcut is false, and saves the flag before sending.
		if (!AutoCleanConfig.hasInstallShortcut(appContext)) {
			AutoCleanConfig.saveInstallShortcut(appContext);
			Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(appContext,
					R.drawable.app_icon);
			Intent myIntent = new Intent(appContext, OptiMainActivity.class);
			myIntent.setAction(Intent.ACTION_MAIN);
			myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appContext.getString(R.string.app_name));
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
			// Asks the launcher not to add a second copy of this shortcut.
			addShortcutIntent.putExtra("duplicate", false);
			appContext.sendBroadcast(addShortcutIntent);
		}
	}

	/**
	 * Unlike addInstallShortcut, this method saves its flag only after the broadcast is sent, and
	 * its check takes no context.
	 */
	public final void addOneKeyShortcut() {

		if (!AutoCleanConfig.hasOneKeyShortcut()) {
			Intent clearIntent = new Intent(MainApplication.getInstance().getApplicationContext(), OneKeyWidgetCleaner.class);
			clearIntent.setAction(Intent.ACTION_MAIN);
			clearIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(MainApplication.getInstance()
					.getApplicationContext(), R.drawable.shortcut_proc_clean);
			Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appContext.getString(R.string.shortcut_onekey_cleaner));
			intent.putExtra("duplicate", false);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, clearIntent);
			appContext.sendBroadcast(intent);
			AutoCleanConfig.saveOneKeyShortcut();
		}
	}
}
