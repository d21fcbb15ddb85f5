package com.zenlanor.cma.doctoroptim.junkclean;

import android.view.animation.Animation;

final class TabSwitchListener
        implements Animation.AnimationListener {

    final JunkCleanActivity activity;

    private boolean showStandard;

    public TabSwitchListener(JunkCleanActivity activity, boolean showStandard) {
        this.activity = activity;
        this.showStandard = showStandard;
    }

    /**
     * Posts the tab label update to the root layout, so it runs on a later UI pass rather than
     * inside the animation callback.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.mBottomLayout.post(new TabTextUpdater(activity, showStandard));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
