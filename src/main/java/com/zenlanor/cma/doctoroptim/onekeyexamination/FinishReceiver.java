/*
 * Receiver that matches the broadcast action against three fixed strings and hands the intent to
 * the matching static OnekeyExaminationActivity helper; any other action is ignored.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The launcher's process and cache results and the junk scan's result, each into its section.
 */
final class FinishReceiver extends BroadcastReceiver {

	private final OnekeyExaminationActivity activity;

	FinishReceiver(OnekeyExaminationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.zenlanor.cma.clauncher.optimization.process.finish".equals(action)) {
			OnekeyExaminationActivity.showProcessScanResult(activity, intent);
		} else if ("com.zenlanor.cma.scan.rabbish.over".equals(action)) {
			OnekeyExaminationActivity.showJunkScanResult(activity, intent);
		} else if ("com.zenlanor.cma.clauncher.optimization.cache.finish".equals(action)) {
			// Only the activity is passed for this action; the intent's extras are not used for
			// the cache result.
			OnekeyExaminationActivity.showExaminationResult(activity);
		}
	}
}
