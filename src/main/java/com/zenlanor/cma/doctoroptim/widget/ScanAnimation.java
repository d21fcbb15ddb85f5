/*
 * Gives the scan view a progress from 0 to 100 as the animation runs; finish resets the animation
 * to its start.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ScanAnimation extends Animation {
    private final CircuitBoardScanAnimation view;

    ScanAnimation(CircuitBoardScanAnimation view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.setProgress((int) (interpolatedTime * 100));
    }

    final void finish() {
        reset();
    }
}
