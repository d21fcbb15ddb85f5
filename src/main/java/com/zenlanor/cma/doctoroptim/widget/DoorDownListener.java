/*
 * When the animation it listens to ends, makes the door's lower view visible and then calls
 * DynamicTwoDoor.startHighlight; the start and repeat events do nothing.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.View;
import android.view.animation.Animation;

final class DoorDownListener implements Animation.AnimationListener {
    final DynamicTwoDoor door;

    DoorDownListener(DynamicTwoDoor door) {
        this.door = door;
    }

    public final void onAnimationEnd(Animation animation) {
        door.lowerView.setVisibility(View.VISIBLE);
        DynamicTwoDoor.startHighlight(door);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
