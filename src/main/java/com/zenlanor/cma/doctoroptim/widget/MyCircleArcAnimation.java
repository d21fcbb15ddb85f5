/*
 * Reuses ArcAnimation's interpolation but overrides showProgress to update a MyCircleArc, so the
 * null base arc is never read.
 */
package com.zenlanor.cma.doctoroptim.widget;

/**
 * Moves the progress of a {@link MyCircleArc} from the previous target to the new one.
 */
public final class MyCircleArcAnimation extends ArcAnimation {

    private final MyCircleArc arc;

    public MyCircleArcAnimation(MyCircleArc arc) {
        super(null);
        this.arc = arc;
    }

    @Override
    final void showProgress(int progress) {
        arc.setProgress(progress);
    }
}
