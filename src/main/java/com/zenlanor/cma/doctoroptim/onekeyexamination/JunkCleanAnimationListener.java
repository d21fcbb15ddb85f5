/*
 * Animation listener that acts only on end: it stops the junk section's scanning display, shows
 * the clean-over state and replaces the results with the activity's stored log, temp and empty
 * counts and sizes. It then marks caching done and checks whether both sections have finished.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.view.animation.Animation;

/**
 * At the end of the junk clean spin the section shows what was removed and is marked done.
 */
final class JunkCleanAnimationListener implements Animation.AnimationListener {

	private final OnekeyExaminationActivity activity;

	JunkCleanAnimationListener(OnekeyExaminationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.bottomFragment.showJunkScanning(false, false);
		activity.bottomFragment.showJunkCleanOver(true);
		activity.bottomFragment.clearJunkResults();
		OnekeyExaminationActivity.showJunkCleanResult(activity, activity.logNumber, activity.logSize,
				activity.tempNumber, activity.tempSize, activity.emptyNumber, activity.emptySize);
		// setCacheDone must come before showCompleteIfDone, which tests cacheDone.
		OnekeyExaminationActivity.setCacheDone(activity);
		RamCleanAnimationListener.showCompleteIfDone(activity);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
