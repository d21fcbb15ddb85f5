/*
 * Adds the door's upper view first, then starts the move-down animation on its bottom view.
 */
package com.zenlanor.cma.doctoroptim.widget;

final class LayoutRunnable implements Runnable {
    final DynamicTwoDoor door;

    LayoutRunnable(DynamicTwoDoor door) {
        this.door = door;
    }

    public final void run() {
        door.addAboveView();
        door.bottomView.startAnimation(DynamicTwoDoor.createMoveDownAnimation(door));
    }
}
