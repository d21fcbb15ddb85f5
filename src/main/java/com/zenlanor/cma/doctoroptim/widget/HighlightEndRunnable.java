/*
 * Stops the sweep and hides the highlight image and the middle view, then starts the slide
 * animation on the bottom view.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.View;

final class HighlightEndRunnable implements Runnable {
    final DynamicTwoDoor door;

    HighlightEndRunnable(DynamicTwoDoor door) {
        this.door = door;
    }

    public final void run() {
        door.highLightImage.finishAnimation();
        door.highLightImage.setVisibility(View.GONE);
        door.middleView.setVisibility(View.GONE);
        door.bottomView.startAnimation(DynamicTwoDoor.createSlideAnimation(door));
    }
}
