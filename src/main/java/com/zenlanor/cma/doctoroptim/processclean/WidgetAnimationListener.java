/*
 * Chains the widget cleaner's animations. When the first one ends, it starts rotateAnim on
 * rotateCircle and sends message 3 to the cleaner's handler. Start and repeat events are ignored.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.view.animation.Animation;

final class WidgetAnimationListener implements Animation.AnimationListener {
    final OneKeyWidgetCleaner cleaner;

    WidgetAnimationListener(OneKeyWidgetCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
	public final void onAnimationStart(Animation animation) {
    }

    @Override
	public final void onAnimationRepeat(Animation animation) {
    }

    @Override
	public final void onAnimationEnd(Animation animation) {
        cleaner.rotateCircle.startAnimation(cleaner.rotateAnim);
        cleaner.handler.sendEmptyMessage(3);
    }
}
