/*
 * Chains runs of the sweep: each end restarts it through startSweep unless finishAnimation has
 * been called, so the sweep loops until then.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.animation.Animation;

final class SweepListener implements Animation.AnimationListener {
    final HighlightAnimationImage image;

    SweepListener(HighlightAnimationImage image) {
        this.image = image;
    }

    public final void onAnimationEnd(Animation animation) {
        if (!image.animationDone) {
            image.startSweep();
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
