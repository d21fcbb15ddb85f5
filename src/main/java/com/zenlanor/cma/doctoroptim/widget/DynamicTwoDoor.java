/*
 * Builds a screen from up to six optional child views, inflated from layout attributes, arranged
 * around a DynamicAboveDoor that layoutViews creates. layoutViews is the entry point and picks one
 * of two paths. With animation on, it stacks the middle view, a HighlightAnimationImage, the door,
 * and bottom and lower views pinned to the parent bottom, hides some of them, posts a
 * LayoutRunnable and calls callback.showScanResult. With animation off, it adds an offset door,
 * the above view and the side view at once. The static animation factories and helpers take the
 * layout as an argument and read its package-visible fields, so listeners and runnables share that
 * state.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.zenlanor.cma.doctoroptim.AttributeIds;
import com.zenlanor.cma.doctoroptim.gameaccelerate.AccelerateTiming;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;
import com.zenlanor.cma.doctoroptim.util.ViewUtils;

/**
 * this layout include two doors, and above door and middle view can use layout
 * res to load
 */
public class DynamicTwoDoor extends RelativeLayout {
    /**
     * Created only by layoutViews, so addSideView, addFooterView and showRaisedSideView must run
     * after it.
     */
    DynamicAboveDoor aboveDoor;
    /**
     * Created only on the animated path and null otherwise, in which case startHighlight does
     * nothing and touches are not intercepted.
     */
    HighlightAnimationImage highLightImage;

    /**
     * Only the starting height of the door's params; both layout paths replace it with the door's
     * content bottom before adding the door.
     */
    private int aboveHeight = 100;
    /**
     * Pixel distance the slide animation ends at: screen height minus status bar minus 48 dp,
     * computed only when a bottom view exists, and 0 otherwise.
     */
    int doorOffset = 0;
    private int screenHeight = 0;
    /**
     * Chooses the branch in layoutViews; only disableAnimation changes it, and nothing sets it
     * back to true.
     */
    private boolean showAnimation = true;

    /**
     * Highlight bitmap height in dp, so halving it and passing it to dipToPx gives pixels, e.g. a
     * 200 px bitmap at density 2 gives 100, whose half is 50 dp or 100 px.
     */
    int imageHeight = 0;

    Context context;
    /**
     * top view
     */
    private int aboveLayoutRes;
    View aboveView;
    /**
     * middle view
     */
    private int middleLayoutRes;
    /**
     * Added hidden on the animated path, shown by startHighlight, and removed by addSideView when
     * a side view exists.
     */
    View middleView;
    /**
     * bottom view
     */
    private int bottomLayoutRes;
    View bottomView;
    /**
     * lower view aligned to the bottom
     */
    private int lowerLayoutRes;
    View lowerView;
    /**
     * side view
     */
    private int sideLayoutRes;
    /**
     * Takes the middle view's place when added; it is placed by addSideView and never by the
     * constructor.
     */
    private View sideView;
    /**
     * footer view
     */
    private int footerLayoutRes;
    View footerView;
    /**
     * Must be set before layoutViews on the animated path and before startHighlight, since both
     * call it without a null check.
     */
    AccelerateCallback callback;

    /**
     * Reads no attributes, so every optional view stays null and layoutViews adds only the door
     * and the highlight image.
     */
    public DynamicTwoDoor(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Reads six optional layout ids from AttributeIds.dynamicTwoDoorAttrs, at indexes 0 to 5. An id of 0
     * means unset, and that view stays null. Views are inflated without a parent, so nothing is
     * attached until layoutViews or addSideView adds it.
     */
    public DynamicTwoDoor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    AttributeIds.dynamicTwoDoorAttrs);

            // A default of 0 marks the attribute as absent, which skips inflation.
            aboveLayoutRes = a.getResourceId(0, 0);
            if (aboveLayoutRes != 0) {
                aboveView = LayoutInflater.from(context).inflate(
                        aboveLayoutRes, null, false);
            }

            middleLayoutRes = a.getResourceId(1, 0);
            if (middleLayoutRes != 0) {
                middleView = LayoutInflater.from(context).inflate(
                        middleLayoutRes, null, false);
            }

            bottomLayoutRes = a.getResourceId(2, 0);
            if (bottomLayoutRes != 0) {
                bottomView = LayoutInflater.from(context).inflate(
                        bottomLayoutRes, null, false);
            }

            lowerLayoutRes = a.getResourceId(3, 0);
            if (lowerLayoutRes != 0) {
                lowerView = LayoutInflater.from(context).inflate(
                        lowerLayoutRes, null, false);
            }

            sideLayoutRes = a.getResourceId(4, 0);
            if (sideLayoutRes != 0) {
                sideView = LayoutInflater.from(context).inflate(sideLayoutRes,
                        null, false);
            }

            footerLayoutRes = a.getResourceId(5, 0);
            if (footerLayoutRes != 0) {
                footerView = LayoutInflater.from(context).inflate(
                        footerLayoutRes, null, false);
            }
            // Recycled only after all six reads, because a TypedArray must not be read once
            // recycled.
            a.recycle();
        }
    }

    /**
     * Ignores the attributes for layout ids, so all optional views stay null as with the
     * one-argument constructor.
     */
    public DynamicTwoDoor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    /**
     * The argument sets the top margin: true places the side view at the door's content bottom,
     * false places it 100 dp higher, the same distance createMoveUpAnimation shifts by.
     */
    private void addSideView(boolean animation) {
        if (sideView != null) {
            if (middleView != null) {
                // The middle view is removed first so the side view, sized to fill the parent,
                // takes its place.
                removeView(middleView);
            }

            RelativeLayout.LayoutParams params = new LayoutParams(
                    (ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));

            if (animation) {
                params.topMargin = aboveDoor.getContentBottom();
            } else {
                params.topMargin = aboveDoor.getContentBottom()
                        - SizeFormatter.dipToPx(context, 100);
            }
            addView(sideView, params);
        }
    }

    /**
     * Moves up by 100 dp over 500 ms; fillAfter keeps the shifted position after the end, and
     * DoorUpListener gets the layout to continue from there.
     */
    static Animation createMoveUpAnimation(DynamicTwoDoor door) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                -SizeFormatter.dipToPx(door.context, 100));
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new DoorUpListener(door));
        return animation;
    }

    static Animation createMoveDownAnimation(DynamicTwoDoor door) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                SizeFormatter.dipToPx(door.context, door.imageHeight / 2));
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new DoorDownListener(door));
        return animation;
    }

    static Animation createSlideAnimation(DynamicTwoDoor door) {
        // The start Y equals the end Y of createMoveDownAnimation, so a view that ran that
        // animation slides on from where it stopped, down to doorOffset pixels.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                SizeFormatter.dipToPx(door.context, door.imageHeight / 2),
                door.doorOffset);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new DoorSlideListener(door));
        return animation;
    }

    final void addAboveView() {
        // Called only on the non-animated path; with no vertical rule the view sits at the top,
        // centred horizontally.
        if (aboveView != null) {
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(aboveView, params);
        }
    }

    /**
     * Does nothing unless the animated path ran; middleView and callback must be non-null here.
     */
    static void startHighlight(DynamicTwoDoor door) {
        if (door.highLightImage != null) {
            door.highLightImage.setVisibility(View.VISIBLE);
            door.middleView.setVisibility(View.VISIBLE);
            door.highLightImage.startSweep();
            door.callback.initGallery();
            // HighlightEndRunnable runs after stepCount × 400 ms, e.g. 5 steps give 2000 ms.
            door.postDelayed(new HighlightEndRunnable(door),
                    AccelerateTiming.stepCount * 400);
        }
    }

    static void showRaisedSideView(DynamicTwoDoor door) {
        // Passes false, so the side view sits 100 dp above the door's content bottom.
        door.addSideView(false);
    }

    static void addFooterView(DynamicTwoDoor door) {
        if (door.footerView != null) {
            // The height is the door's centre Y minus 100 dp, e.g. centre 600 px at density 2
            // gives 400 px; with no vertical rule the footer sits at the top.
            RelativeLayout.LayoutParams params = new LayoutParams(
                    (ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.MATCH_PARENT,
                            door.aboveDoor.getCenterY()
                                    - SizeFormatter.dipToPx(door.context, 100)));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            door.addView(door.footerView, params);
        }
    }

    public final void disableAnimation() {
        // Takes effect only if called before layoutViews, which reads the flag once.
        this.showAnimation = false;
    }

    public final void setCallback(AccelerateCallback callback) {
        this.callback = callback;
    }

    public final View getAboveView() {
        return aboveView;
    }

    public final View getMiddleView() {
        return middleView;
    }

    public final View getLowerView() {
        return lowerView;
    }

    public final View getSideView() {
        return sideView;
    }

    public final View getFooterView() {
        return footerView;
    }

    /**
     * Children draw in the order they are added, so on the animated path the door covers the
     * middle view and the highlight image.
     */
    public final void layoutViews() {
        if (this.showAnimation) {
            final Context context = this.context;
            screenHeight = SizeFormatter.getScreenHeight(context);
            RelativeLayout.LayoutParams params = new LayoutParams(
                    (ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.MATCH_PARENT, aboveHeight));
            aboveDoor = new DynamicAboveDoor(context);
            // All door geometry getters below are read after initLayout.
            aboveDoor.initLayout();
            if (middleView != null) {
                RelativeLayout.LayoutParams midParams = new LayoutParams(
                        (ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.MATCH_PARENT,
                                SizeFormatter.dipToPx(this.context, 550)));
                // The middle view is 550 dp tall and starts 250 dp above the door's centre line,
                // so that line crosses it 250 dp from its top.
                midParams.topMargin = aboveDoor.getCenterY()
                        - SizeFormatter.dipToPx(this.context, 250);
                addView(middleView, midParams);

                middleView.setVisibility(View.GONE);
            }
            highLightImage = new HighlightAnimationImage(this.context,
                    aboveDoor.getCircleWidth());
            imageHeight = SizeFormatter.pxToDip(this.context,
                    highLightImage.getBitmapHeight());
            // The highlight area is as wide as the door circle plus the bitmap, and its top sits
            // 100 dp above the door's centre.
            RelativeLayout.LayoutParams clParams = new LayoutParams(
                    (ViewGroup.MarginLayoutParams) new LayoutParams(aboveDoor.getCircleWidth()
                            + highLightImage.getBitmapWidth(),
                            highLightImage.getBitmapHeight()));
            clParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            clParams.topMargin = aboveDoor.getCenterY()
                    - SizeFormatter.dipToPx(this.context, 100);

            addView(highLightImage, clParams);

            // Kept hidden until startHighlight; while it is visible, onInterceptTouchEvent takes
            // every touch.
            highLightImage.setVisibility(View.GONE);

            params.height = aboveDoor.getContentBottom();
            aboveDoor.setId(100);
            addView(aboveDoor, params);

            // Stays 0 when there is no bottom view; the lower view's height is derived from it.
            int bottomViewHeight = 0;

            if (bottomView != null) {
                // E.g. screen 1920 px, status bar 50 px and 48 dp at density 3 (144 px) give 1726;
                // with the door centre at 600 the bottom view is 1126 px tall.
                doorOffset = screenHeight
                        - SizeFormatter.getStatusBarHeight(context)
                        - SizeFormatter.dipToPx(context, 48);

                bottomViewHeight = doorOffset - aboveDoor.getCenterY();

                RelativeLayout.LayoutParams childParams = new LayoutParams(
                        (ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.MATCH_PARENT,
                                bottomViewHeight));

                childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                addView(bottomView, childParams);
                bottomView.setVisibility(View.VISIBLE);
            }

            if (lowerView != null) {
                // Shorter than the bottom view by half the highlight height, e.g. 1126 − 150 px
                // (50 dp at density 3) = 976 px.
                int lowerViewHeight = bottomViewHeight
                        - SizeFormatter.dipToPx(context, imageHeight / 2);

                RelativeLayout.LayoutParams lowerParams = new LayoutParams(
                        (ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.MATCH_PARENT,
                                lowerViewHeight));

                lowerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                addView(lowerView, lowerParams);
                lowerView.setVisibility(View.GONE);
            }

            // LayoutRunnable runs 300 ms later, posted on the door, not on this layout.
            aboveDoor.postDelayed(new LayoutRunnable(this), 300);

            callback.showScanResult();
        } else {
            screenHeight = SizeFormatter.getScreenHeight(context);
            RelativeLayout.LayoutParams params = new LayoutParams(
                    (ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.MATCH_PARENT, aboveHeight));
            aboveDoor = new DynamicAboveDoor(context);
            // The offset is set before initLayout so the door's content bottom, read just below,
            // reflects it.
            aboveDoor.setOffset(SizeFormatter.dipToPx(context, 100));
            aboveDoor.initLayout();
            params.height = aboveDoor.getContentBottom();

            addView(aboveDoor, params);
            addAboveView();
            addSideView(true);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A hardware layer is used only while attached; detaching sets the layer type back to
        // none.
        ViewUtils.enableHardwareLayer(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ViewUtils.setLayerType(this, View.LAYER_TYPE_NONE);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the highlight sweep is visible, children receive no touches.
        if (highLightImage != null
                && highLightImage.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

}
