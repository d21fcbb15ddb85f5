/*
 * Passes only the animation start to the arc's listener, and only when one is set; end and repeat
 * do nothing.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.animation.Animation;

final class ArcAnimationListener implements Animation.AnimationListener {
	final CustomCircleArc arc;

	ArcAnimationListener(CustomCircleArc arc) {
		this.arc = arc;
	}

	public final void onAnimationStart(Animation animation) {
		if (arc.listener != null) {
			arc.listener.onStart();
		}
	}

	public final void onAnimationEnd(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}
}
