/*
 * Each setProgress moves the old target into previous. Each frame then interpolates between the
 * two and hands the value to showProgress, which a subclass can redirect.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the progress of a {@link CustomCircleArc} from the previous target to the new one.
 */
public class ArcAnimation extends Animation {

	private final CustomCircleArc arc;
	private int previous = 0;
	private int target = 0;

	public ArcAnimation(CustomCircleArc arc) {
		this.arc = arc;
	}

	public final void setProgress(int progress) {
		previous = target;
		target = progress;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Truncates toward zero: going from 20 to 80, time 0.51 gives 50.6, which is shown as 50.
		showProgress((int) (previous + (target - previous) * interpolatedTime));
	}

	void showProgress(int progress) {
		arc.setProgress(progress);
	}
}
