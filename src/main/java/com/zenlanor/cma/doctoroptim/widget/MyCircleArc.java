/*
 * Draws a progress wedge that starts at 12 o'clock and sweeps clockwise by progress percent. It
 * then paints a cached bitmap with SRC_IN, so the bitmap shows only inside the wedge. The view is
 * a fixed square whose side is the circle width from BitmapCache. startProgressAnimation runs
 * MyCircleArcAnimation for one second, by default linearly, and setProgress stores a value and
 * redraws. Each draw reports progress to the callback, so setCallback must be called before the
 * view first draws.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zenlanor.cma.doctoroptim.util.BitmapCache;
import com.zenlanor.cma.doctoroptim.util.ViewUtils;

public class MyCircleArc extends ImageView {

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * SRC_IN keeps the bitmap's pixels only where the wedge was already drawn.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(
            PorterDuff.Mode.SRC_IN);

    private BitmapCache dataHolder;

    /**
     * Left and top stay 0, and right and bottom are set to arcSize on each draw, making a square
     * from the view's top-left corner.
     */
    private RectF arcRect;
    private int arcSize;
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Equal to arcSize, which makes the measured view square.
     */
    private int measuredHeight;

    /**
     * Percent of the circle filled; the default 100 draws the full disc.
     */
    int progress = 100;

    private MyCircleArcAnimation progressAnimation;
    private CircleListener callback;

    public MyCircleArc(Context context, AttributeSet attrs) {
        super(context, attrs);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setXfermode(this.xfermode);

        arcRect = new RectF();
        arcRect.left = 0;
        arcRect.top = 0;

        progressAnimation = new MyCircleArcAnimation(this);
        progressAnimation.setDuration(1 * 1000);
        progressAnimation.setInterpolator(new LinearInterpolator());

        dataHolder = BitmapCache.getInstance();

        arcSize = dataHolder.getOneKeyCircleWidth();
        measuredHeight = arcSize;
    }

    public final void startProgressAnimation() {
        // Hands the current progress to MyCircleArcAnimation before the one-second linear run.
        progressAnimation.setProgress(this.progress);
        startAnimation(progressAnimation);
    }

    public final void setProgress(int progress) {

        this.progress = progress;
        invalidate();
    }

    public final void setInterpolator(Interpolator interpolator) {
        progressAnimation.setInterpolator(interpolator);
    }

    public final void setCallback(CircleListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewUtils.enableHardwareLayer(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Sets a software layer when detached.
        ViewUtils.setLayerType(this, View.LAYER_TYPE_SOFTWARE);

    }

    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        arcRect.right = arcSize;
        arcRect.bottom = arcSize;
        // The wedge is drawn with no xfermode, so it lands on the empty layer and forms the mask.
        fillPaint.setXfermode(null);
        callback.onProgressChanged(progress);
        // Integer math gives the sweep, e.g. 25 gives 90 degrees and 33 gives 118; useCenter true
        // makes a closed wedge rather than a ring arc.
        canvas.drawArc(arcRect, -90, 360 * progress / 100, true, fillPaint);
        fillPaint.setXfermode(xfermode);

        if (dataHolder.getRotateProgressBitmap() != null) {
            canvas.drawBitmap(dataHolder.getRotateProgressBitmap(), null,
                    arcRect, fillPaint);
        }

        // Restoring composites the masked layer onto the view.
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the superclass measured with the fixed square.
        setMeasuredDimension(arcSize, measuredHeight);
    }

}
