/*
 * Maps animation time to image progress by truncation: time 0.505 becomes 50, and time 1.0 becomes
 * 100.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class SweepAnimation extends Animation {
    final HighlightAnimationImage image;

    SweepAnimation(HighlightAnimationImage image) {
        this.image = image;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        image.setProgress((int) (interpolatedTime * 100));
    }
}
