/*
 * Lets vertical drags shrink or grow an IndicationView child that sits beside a ListView.
 * onFinishInflate finds both children; if several match, the last one wins. It also keeps the
 * indication view's layout height as the upper limit. While the list is at its first row, or there
 * is no list, onInterceptTouchEvent takes every move, so the rest of the gesture reaches
 * onTouchEvent. There, dragging up shrinks the indication view, to a minimum of 1 pixel, and
 * scales it; dragging down grows it back, up to that limit.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class PushLayoutContainer extends RelativeLayout {
    private float        downY;
    private float        downX;
    /**
     * Set only by the two constructors that take attributes; the context-only constructor leaves
     * it at 0, so any vertical move passes the slop check.
     */
    private int          touchSlop;
    private boolean      dragging   = false;
    private ListView     listView;
    private View         indicationView;
    /**
     * Layout height of the IndicationView at inflation, used as the most the view can grow back
     * to.
     */
    private int          maxHeight;

    public PushLayoutContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop();
    }

    public PushLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public PushLayoutContainer(Context context) {
        super(context);
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Takes the inflated IndicationView and ListView. The IndicationView's height in the layout is
     * the most that a drag restores.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof IndicationView) {
                indicationView = getChildAt(i);
                maxHeight = indicationView.getLayoutParams().height;
            } else if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.v("OP", "onInterceptTouchEvent:" + ev.getAction());
        boolean result = false;
        // Touches are taken over only while the list's first visible position is 0; a scrolled
        // list keeps its own gestures.
        if (listView == null || listView.getFirstVisiblePosition() == 0) {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.v("OP", "onInterceptTouchEvent:ACTION_DOWN");
                    // The down is recorded here because, once a move is intercepted, onTouchEvent
                    // sees only the later events and needs this start point.
                    downY = ev.getY();
                    downX = ev.getX();
                    break;
                // Every move is intercepted whether or not dragging is set; the case then falls
                // through to the break below.
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        result = true;
                    } else {
                        float moveX = ev.getX();
                        float moveY = ev.getY();
                        Log.v("OP", "onInterTouchEvent: y:" + moveY + " : x :" + moveX);
                        result = true;
                    }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    break;

            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        // The masked action keeps pointer-index bits from hiding ACTION_MOVE in multi-touch
        // events.
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                Log.v("OP", "onTouchEvent.Action_Down");
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // Acts only when the vertical move passes the touch slop and is larger than the
                // horizontal move.
                if ((Math.abs(moveY - downY) > touchSlop) && (Math.abs(moveY - downY) > Math.abs(moveX - downX))) {
                    // downY > moveY means the finger moved up.
                    if (downY > moveY) {
                        Log.v("OP", "move...");
                        if (indicationView instanceof IndicationView) {
                            IndicationView indication = (IndicationView) indicationView;
                            // Once the view has no height left, shrinking stops and the event is
                            // reported unhandled.
                            if (indication.getHeight() <= 0) {
                                result = false;
                                break;
                            }

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indication
                                    .getLayoutParams();

                            Log.v("OP", "params.height:" + params.height + ": Math.rou:" + Math.round(moveY - downY));
                            // The offset is measured from the last move that resized the view.
                            int dH = Math.round(moveY - downY);
                            // With a height of 200 and a 30 pixel drag up, dH is -30, h is 170 and
                            // the scale is 0.85. Clamping h to 1 keeps the scale above zero.
                            int h = params.height + dH;

                            if (h <= 1) {
                                h = 1;
                            }
                            float scale = (1.0f * h) / params.height;
                            Log.v("OP", "scale:" + scale);
                            indication.setScale(scale, scale);
                            params.height = h;
                            indication.setLayoutParams(params);

                        }

                    } else {
                        // drop.
                        if (indicationView instanceof IndicationView) {
                            IndicationView indication = (IndicationView) indicationView;
                            // Growing stops once the current height has reached maxHeight.
                            if (indication.getHeight() >= maxHeight) {
                                result = false;
                                break;
                            }

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indication
                                    .getLayoutParams();

                            Log.v("OP", "" + indication.getHeight() + ":params.height:" + params.height + ": Math.rou:"
                                    + Math.round(moveY - downY));
                            int dH = Math.round(moveY - downY);
                            int oldHeight = params.height;
                            int h = oldHeight + dH;

                            // With maxHeight 300, a height of 280 and a 40 pixel drag down, h
                            // would be 320 and is clamped to 300. No scale is set while growing.
                            if (h >= maxHeight) {
                                h = maxHeight;
                            }
                            params.height = h;
                            Log.v("OP", "scale:" + (float) h / oldHeight);
                            indication.setLayoutParams(params);

                        }
                    }
                    // The baseline moves to this point only after a move that passed the checks,
                    // so smaller moves add up until they pass the slop.
                    downX = moveX;
                    downY = moveY;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // ACTION_CANCEL and any other action, ACTION_UP included, fall here and return false.
            default:
                result = false;
                break;
        }

        return result;
    }
}
