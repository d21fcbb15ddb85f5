/*
 * Animation listener that, when its animation ends, posts a TabTextUpdater to the root layout so
 * the title and button labels switch to the target mode; start and repeat events are ignored.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.view.animation.Animation;

final class TabSwitchListener
        implements Animation.AnimationListener {

    final JunkCleanActivity activity;

    private boolean toAdvanced;

    public TabSwitchListener(JunkCleanActivity activity, boolean toAdvanced) {
        this.activity = activity;
        this.toAdvanced = toAdvanced;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.rootLayout.post(new TabTextUpdater(activity, toAdvanced));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
