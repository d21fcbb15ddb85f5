/*
 * Animation listener that acts only on end. Its static showCompleteIfDone is shared with
 * JunkCleanAnimationListener, so whichever spin ends last switches the button caption and the
 * tips.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.view.animation.Animation;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;

/**
 * At the end of the RAM clean spin the section shows what was closed and is marked done.
 */
final class RamCleanAnimationListener implements Animation.AnimationListener {

	private final OnekeyExaminationActivity activity;

	RamCleanAnimationListener(OnekeyExaminationActivity activity) {
		this.activity = activity;
	}

	/**
	 * Once both sections are clean the button offers "complete".
	 */
	static void showCompleteIfDone(OnekeyExaminationActivity activity) {
		// Sets the animation-done flag on every call, even while a section is still running.
		OnekeyExaminationActivity.setAnimationDone(activity);
		// Both flags must be true; with only one set, the caption and tips are left as they are.
		if (activity.processDone && activity.cacheDone) {
			activity.topFragment.setText(activity.resources.getString(R.string.onekey_examination_complete));
			activity.topFragment.setTips(activity.resources.getString(R.string.onekey_examination_after_clean_tips));
		}
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.bottomFragment.showRamScanning(false, false);
		activity.bottomFragment.showRamCleanOver(true);
		activity.bottomFragment.clearRamResults();
		// A fresh TextView is built on each end and filled from the stored app count and RAM size
		// after the old results are cleared.
		TextView processView = new TextView(activity);
		OnekeyExaminationActivity.setProcessCleanText(activity, processView, activity.runningAppNumber,
				activity.runningAppRamSize);
		activity.bottomFragment.addRamResultView(processView);
		// Marked done before the check, so this end can complete the pair.
		OnekeyExaminationActivity.setProcessDone(activity);
		showCompleteIfDone(activity);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
