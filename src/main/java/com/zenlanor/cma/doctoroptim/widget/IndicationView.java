/*
 * Draws a gauge inside an offscreen layer: a base bitmap, an overlay composited with an xfermode,
 * a needle turned by a matrix, and inner and outer bitmaps on top. The needle turns by the change
 * in value since the last draw, at 180 degrees per 100 units, and the matrix keeps the total
 * between draws. A value of 0 sets it back to its rest angle. setScale and setAlpha store their
 * value and request a redraw, and onMeasure sizes the view from the base bitmap and scaleX.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.zenlanor.cma.doctoroptim.util.ViewUtils;

public class IndicationView extends ImageView {

    private Paint paint = new Paint();
    private int value;
    /**
     * Value at the previous draw; the needle turns by the difference.
     */
    private int lastValue;
    private PorterDuffXfermode xfermode;
    private PaintFlagsDrawFilter drawFilter;
    private int alphaValue;
    private int angleDelta;
    /**
     * Holds the accumulated needle rotation across draws and is reset only when value is 0.
     */
    private Matrix rotateMatrix = new Matrix();
    private Bitmap needleBitmap;
    float scaleX = 1;
    float scaleY = 1;
    
    private Bitmap overlayBitmap;
    private RectF overlayRect = new RectF();
    private Bitmap outerBitmap;
    private Bitmap innerBitmap;
    private Bitmap baseBitmap;
    private RectF destRect = new RectF();

    protected IndicationView(Context context) {
        super(context);
    }

    /**
     * Scaling is applied in onDraw only when scaleX differs from 1, so a change to scaleY alone is
     * not drawn.
     */
    public final void setScale(float x, float y) {
        this.scaleX = x;
        this.scaleY = y;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewUtils.enableHardwareLayer(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ViewUtils.setLayerType(this, View.LAYER_TYPE_NONE);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer lets the xfermode composite only against this view's bitmaps, not
        // what lies behind it.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);


        if (this.scaleX != 1) {
            canvas.scale(this.scaleX, this.scaleY);
        }

        paint.setAlpha(this.alphaValue);
        canvas.setDrawFilter(drawFilter);
        overlayRect.right = getWidth();
        overlayRect.bottom = getWidth();
        destRect.right = getWidth();
        destRect.bottom = getHeight();

        paint.setXfermode(null);
        // Drawn with no paint, so the alpha from setAlpha does not affect the base.
        canvas.drawBitmap(baseBitmap, null, destRect, null);
        paint.setXfermode(xfermode);
        if (overlayBitmap != null) {
            canvas.drawBitmap(overlayBitmap, null, destRect, paint);
        }
        paint.setXfermode(null);

        angleDelta = value - lastValue;

        if (value == 0) {
            // when value is 0, the needle is set to its rest at -90 degrees, however often it is
            // redrawn
            rotateMatrix.setRotate(-90,
                    getWidth() / 2, getWidth() / 2);
        } else {
            // E.g. lastValue 20 and value 70 give a delta of 50, adding 90 degrees about the point
            // half the width in from the top left.
            rotateMatrix.postRotate(angleDelta / 100.0f * 180, getWidth() / 2,
                    getWidth() / 2);
        }
        lastValue = value;

        canvas.drawBitmap(needleBitmap, rotateMatrix, paint);
        if (innerBitmap != null) {
            canvas.drawBitmap(innerBitmap, null, destRect, paint);
        }

        // Drawn last, so the outer bitmap lies over the needle and inner bitmap.
        canvas.drawBitmap(outerBitmap, null, destRect, paint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Ignores the measure specs, and both sides scale by scaleX, e.g. a 200×100 base with scaleX
     * 1.5 gives 300×150.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = baseBitmap.getWidth();
        int heightSize = baseBitmap.getHeight();
        final int width = Math.round(widthSize * scaleX);
        final int height = Math.round(heightSize * scaleX);
        setMeasuredDimension(width, height);
    }

    /**
     * Overrides ImageView.setAlpha(int) to set the paint alpha used for the overlay, needle, inner
     * and outer bitmaps.
     */
    public void setAlpha(int alpha) {
        this.alphaValue = alpha;
        postInvalidate();
    }

}
