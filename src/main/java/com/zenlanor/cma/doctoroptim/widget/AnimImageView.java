/*
 * Runs an endless, linear, one-second rotation whenever the view is shown. The rotation starts on
 * attach or on a visibility change, and it is cleared when the view is hidden or detached.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Spins its image for as long as it is shown on screen.
 */
public class AnimImageView extends ImageView {
	/**
	 * The pivot is half the view's own width and height, so the image turns in place.
	 */
	private final Animation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);

	public AnimImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spin.setDuration(1000L);
		spin.setRepeatCount(Animation.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
	}

	private void updateSpin() {
		if (isShown()) {
			// No restart while an animation is already set, so a visibility change does not snap
			// the spin back to 0 degrees.
			if (getAnimation() == null) {
				startAnimation(spin);
			}
		} else {
			clearAnimation();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateSpin();
	}

	@Override
	protected void onDetachedFromWindow() {
		clearAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		updateSpin();
	}
}
