/*
 * At animation end, shows the raised side view and the footer, then asks the callback to bind the
 * grid and refresh the app list, in that order; the callback is used without a null check.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.animation.Animation;

final class DoorUpListener implements Animation.AnimationListener {
    final DynamicTwoDoor door;

    DoorUpListener(DynamicTwoDoor door) {
        this.door = door;
    }

    public final void onAnimationEnd(Animation animation) {
        DynamicTwoDoor.showRaisedSideView(door);
        DynamicTwoDoor.addFooterView(door);
        door.callback.bindGrid();
        door.callback.refreshAppList();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
