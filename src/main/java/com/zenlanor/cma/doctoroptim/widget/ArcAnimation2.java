package com.zenlanor.cma.doctoroptim.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the progress of a {@link MyCircleArc} from the previous target to the new one.
 */
public final class ArcAnimation2 extends Animation {

    private final MyCircleArc arc;
    private int previous = 0;
    private int target = 0;

    public ArcAnimation2(MyCircleArc arc) {
        this.arc = arc;
    }

    public final void setProgress(int progress) {
        previous = target;
        target = progress;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        arc.setProgress((int) (previous + (target - previous) * interpolatedTime));
    }
}
