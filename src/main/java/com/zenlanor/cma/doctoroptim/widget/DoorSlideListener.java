/*
 * At the end of its animation, starts the move-up animation that DynamicTwoDoor builds on the
 * upper door, chaining one door step to the next.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.animation.Animation;

final class DoorSlideListener implements Animation.AnimationListener {
    final DynamicTwoDoor door;

    DoorSlideListener(DynamicTwoDoor door) {
        this.door = door;
    }

    public final void onAnimationEnd(Animation animation) {
        door.aboveDoor.startAnimation(DynamicTwoDoor.createMoveUpAnimation(door));
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
