/*
 * SweepAnimation drives setProgress from 0 to 100 over 200 ms, and SweepListener restarts it at
 * each end until finishAnimation sets animationDone. Every setProgress invalidates the view, and
 * onDraw places the highlight from the clamped progress, so its left edge goes from 0 to
 * sweepRange.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zenlanor.cma.doctoroptim.R;

/**
 * Slides one bitmap horizontally by progress percent of sweepRange. After finishAnimation it falls
 * back to plain ImageView drawing.
 */
public class HighlightAnimationImage extends ImageView {

    private Paint fillPaint;
    private Paint bitmapPaint;

    private Bitmap highlightBitmap;
    private RectF rect;
    SweepAnimation sweepAnimation;

    private int bitmapWidth, bitmapHeight;
    private int progress = 0;
    /**
     * Read by SweepListener: once true, the sweep is not restarted and onDraw draws plain
     * ImageView content. Nothing here sets it back to false.
     */
    boolean animationDone = false;
    /**
     * Horizontal travel in pixels from progress 0 to 100, fixed at construction.
     */
    private int sweepRange = 0;
    private int centerX = 0;
    private boolean hidden = false;
    private Context context;

    public HighlightAnimationImage(Context context, int range) {
        super(context);
        this.context = context;
        sweepRange = range;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint();

        fillPaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);

        rect = new RectF();
        rect.left = 0;
        rect.top = 0;

        sweepAnimation = new SweepAnimation(this);
        sweepAnimation.setDuration(200);
        sweepAnimation.setRepeatMode(Animation.INFINITE);

        sweepAnimation.setInterpolator(new LinearInterpolator());

        sweepAnimation.setAnimationListener(new SweepListener(this));

        // Decoded per instance, recycled on detach and decoded again on the next attach.
        highlightBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.circuit_scaning_highlight);

        // The size comes from the first decode; a later decode on attach uses the same resource,
        // so these values still hold.
        bitmapWidth = highlightBitmap.getWidth();
        bitmapHeight = highlightBitmap.getHeight();

        // At progress 0 the bitmap's left edge sits at x = 0.
        this.centerX = bitmapWidth / 2;
    }

    public final int getBitmapHeight() {
        return bitmapHeight;
    }

    /**
     * Clamped to 0 to 100.
     */
    public final void setProgress(int value) {
        // Out-of-range values are clamped, not rejected: -5 draws as 0 and 130 draws as 100.
        this.progress = value;
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;

        }
        invalidate();
    }

    public final int getBitmapWidth() {
        return this.bitmapWidth;
    }

    public final void startSweep() {
        startAnimation(sweepAnimation);
    }

    public final void finishAnimation() {
        // The running sweep plays out its 200 ms, but drawing switches to the ImageView at the
        // next frame and SweepListener will not restart the sweep.
        this.animationDone = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Keeps a view that was detached and attached again from drawing a recycled bitmap.
        if (this.highlightBitmap.isRecycled()) {
            this.highlightBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.circuit_scaning_highlight);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Avoids recycling twice.
        if (this.highlightBitmap.isRecycled()) {
            return;
        }
        this.highlightBitmap.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once finished, only the normal ImageView content is drawn, and the highlight bitmap is
        // no longer painted.
        if (animationDone) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        // Float division keeps fractions. With bitmapWidth 80, sweepRange 300 and progress 50: 40
        // + 150 = 190, so the bitmap is drawn from x = 150.
        float currentPos = centerX + (float) sweepRange / 100 * progress;
        canvas.drawBitmap(this.highlightBitmap, currentPos - bitmapWidth / 2.0f,
                0, bitmapPaint);
        canvas.restore();

    }
}
