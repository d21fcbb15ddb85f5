/*
 * Gesture listener that acts on nothing. Each boolean callback returns false, so no gesture is
 * reported as consumed; the void callbacks are empty, and the stored SwipeCallback is never
 * invoked.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureListener implements GestureDetector.OnGestureListener {
    private final SwipeCallback listener;

    public SwipeGestureListener(SwipeCallback callback) {
        this.listener = callback;
    }

    public final boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * A fling counts as rightward when e2.getX() - e1.getX() exceeds 20 px and as leftward when
     * the reverse exceeds 20 px. Shorter or vertical flings fall through both tests.
     */
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // horizontal swipes are recognised but trigger no action
        if (e2.getX() - e1.getX() > 20.0F) {
        } else {
            if (e1.getX() - e2.getX() > 20.0F) {
            }
        }
        return false;
    }

    public final void onLongPress(MotionEvent e) {
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public final void onShowPress(MotionEvent e) {
    }

    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
