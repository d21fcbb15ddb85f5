/*
 * When the animation it listens to ends, hides one view and shows the other, then flips the shown
 * view from -90 to 0 degrees with a TabSwitchListener that completes the tab switch.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.view.View;
import android.view.animation.Animation;

final class ViewSwapListener implements Animation.AnimationListener {

    final JunkCleanActivity activity;

    private View hideView;

    private View showView;

    private boolean toAdvanced;

    public ViewSwapListener(JunkCleanActivity activity, View showView,
            View hideView, boolean toAdvanced) {
        this.activity = activity;
        this.showView = showView;
        this.hideView = hideView;
        this.toAdvanced = toAdvanced;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        hideView.setVisibility(View.INVISIBLE);
        showView.setVisibility(View.VISIBLE);
        // The shown view starts edge-on at -90 degrees, so the swap happens out of sight.
        activity.animateFlip(showView, -90.0f, 0.0f, false, new TabSwitchListener(activity, toAdvanced));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
