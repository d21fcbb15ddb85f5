/*
 * Ends the one-key clean after its panel fades out: when the fade animation finishes, it posts a
 * FinishRunnable to the cleaner activity's handler rather than finishing inside the animation
 * callback.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final OneKeyHandler handler;

    AnimationEndListener(OneKeyHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        handler.cleaner.handler.post(new FinishRunnable(this));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
