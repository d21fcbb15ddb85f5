/*
 * A ScrollView nested in outerScrollView that decides, during each move, which of the two scrolls.
 * When the inner view is at its top and the finger moves down, or at its bottom and the finger
 * moves up, it lets the outer view intercept and declines the event. Otherwise it blocks the outer
 * view. With no outer view set, it acts as a plain ScrollView.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class InnerScrollView extends ScrollView {

    /**
     * Set by the caller; while null, no coordination happens.
     */
    public ScrollView outerScrollView;
    private int scrollOffset = 0;
    private int threshold = 10;
    private int lastY = 0;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void requestOuterIntercept(boolean intercept) {
        // True lets the outer view intercept, false forbids it.
        outerScrollView.requestDisallowInterceptTouchEvent(!intercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (outerScrollView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = (int) ev.getY();
            // Blocking the outer view at the start of a gesture gives the inner view the first
            // moves.
            requestOuterIntercept(false);

            return super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Releases the block when the finger lifts, ready for the next gesture.
            requestOuterIntercept(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

        }

        return super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);

        if (outerScrollView != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Maximum scroll, e.g. a 1500 px child in a 600 px view gives 900.
            int innerHeight = child.getMeasuredHeight() - this.getMeasuredHeight();
            int currentY = getScrollY();
            int touchY = (int) ev.getY();
            if (lastY < touchY) {
                // The finger is moving down and the content is already at its top, so the gesture
                // goes to the outer view.
                if (currentY <= 0) {
                    requestOuterIntercept(true);
                    return false;
                }
                requestOuterIntercept(false);
            } else if (lastY > touchY) {
                // The finger is moving up and the content is at its end, so the outer view takes
                // over.
                if (currentY >= innerHeight) {
                    requestOuterIntercept(true);
                    return false;
                }
                requestOuterIntercept(false);
            }
            lastY = touchY;
        }

        return super.onTouchEvent(ev);
    }

}
