/*
 * Draws a left-to-right scan across a circuit board image. A "before" image is stretched over the
 * whole bounds, then a highlight strip is centred on the current progress position, and the
 * "after" image is drawn clipped to the area left of that position, so it is uncovered as progress
 * moves from 0 to 100. All three images come from the shared BitmapCache singleton, which also
 * supplies this view's measured size. setProgress drives the redraw, and stopScan switches onDraw
 * to the plain View drawing.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zenlanor.cma.doctoroptim.util.BitmapCache;
import com.zenlanor.cma.doctoroptim.util.ViewUtils;

public class CircuitBoardScanAnimation extends View {

  private Paint overlayPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
  private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
      Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private Paint linePaint = new Paint();
  private BitmapCache boardImages;
  private RectF bounds;
  private int lineWidth;
  private int progress = 0;
  /**
   * Once set, nothing shown here clears it, so after stopScan the scan drawing stays off for the
   * life of the view.
   */
  boolean stopped = false;
  ScanAnimation scanAnimation;

  public CircuitBoardScanAnimation(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.overlayPaint.setAntiAlias(true);
    this.linePaint.setAntiAlias(true);
    this.bounds = new RectF();
    this.bounds.left = 0.0F;
    this.bounds.top = 0.0F;
    scanAnimation = new ScanAnimation(this);
    scanAnimation.setRepeatMode(-1);
    scanAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    scanAnimation.setAnimationListener(new ScanAnimationListener(this));
    // Must run before screenWidth and scaledCircleSize are read below, because they set the bounds
    // and the measured size.
    BitmapCache.updateScreenSize();
    boardImages = BitmapCache.getInstance();
    this.bounds.bottom = BitmapCache.scaledCircleSize;
    this.bounds.right = BitmapCache.screenWidth;
    // The strip's own width is used to centre it on the progress line; 160 is the fallback when
    // the cache has no highlight bitmap yet.
    if (boardImages.getHighlightBitmap() != null) {
      lineWidth = boardImages.getHighlightBitmap().getWidth();
    } else {
      lineWidth = 160;
    }
  }

  public final void setScanDuration(long duration) {
    if (scanAnimation != null) {
      scanAnimation.setDuration(duration);
    }
  }

  /**
   * Clamps to 0..100 before storing, so 150 becomes 100 and -5 becomes 0, then schedules a redraw.
   */
  public final void setProgress(int p) {
    if (p < 0) {
      p = 0;
    }
    if (p > 100) {
      p = 100;
    }
    progress = p;
    invalidate();
  }

  public final void startScan() {
    startAnimation(this.scanAnimation);
  }

  public final void stopScan() {
    this.stopped = true;
  }

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    setDrawingCacheEnabled(false);
    ViewUtils.enableHardwareLayer(this);
  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    setDrawingCacheEnabled(true);
    ViewUtils.setLayerType(this, LAYER_TYPE_NONE);
  }

  /**
   * Any exception from the bitmap calls is swallowed, so a failing frame just ends early, and the
   * matching restore below still runs.
   */
  protected void onDraw(Canvas canvas) {
    if (stopped) {
      super.onDraw(canvas);
      return;
    } else  {
      canvas.save();
      canvas.setDrawFilter(this.drawFilter);
      try {
        Bitmap beforeScanBitmap = boardImages.getBeforeScanBitmap();
        if ((beforeScanBitmap != null) && (!beforeScanBitmap.isRecycled())) {
          canvas.drawBitmap(beforeScanBitmap, null, this.bounds, null);
        }
        // Maps progress to a pixel column: with a width of 1080 and progress 50 this is 10.8 * 50
        // = 540, and a 160-wide strip is drawn starting at 460.
        float lineX = getWidth() / 100.0F * this.progress;
        Bitmap highlightBitmap = boardImages.getHighlightBitmap();
        if ((highlightBitmap != null) && (!highlightBitmap.isRecycled())) {
          canvas.drawBitmap(highlightBitmap, lineX - this.lineWidth / 2.0F, 0.0F, this.linePaint);
        }
        // The clip is applied after the strip is drawn, so only the after-image is limited to the
        // scanned part, the strip is not.
        canvas.clipRect(0.0F, 0.0F, lineX, getHeight());
        Bitmap afterScanBitmap = boardImages.getAfterScanBitmap();
        if ((afterScanBitmap != null) && (!afterScanBitmap.isRecycled())) {
          canvas.drawBitmap(afterScanBitmap, 0.0F, 0.0F, this.overlayPaint);

        }
      } catch (Exception e) {
      }
    }
    canvas.restore();
  }

  /**
   * Ignores the parent's specs and always takes the cache's screen width and scaled circle size.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(BitmapCache.screenWidth, BitmapCache.scaledCircleSize);
  }

}
