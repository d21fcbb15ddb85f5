/*
 * Draws a circular progress gauge. For each frame a filled pie wedge is painted into an offscreen
 * layer, whose sweep angle is derived from progress, and the big circle bitmap is then drawn over
 * it with SRC_IN so that it shows only inside the wedge. startScan runs an ArcAnimation built with
 * this view, and every redraw reports the current progress to the optional listener.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.zenlanor.cma.doctoroptim.AttributeIds;
import com.zenlanor.cma.doctoroptim.util.BitmapCache;
import com.zenlanor.cma.doctoroptim.util.ViewUtils;

public class CustomCircleArc extends ImageView {
  private PaintFlagsDrawFilter drawFilter = null;
  private ArcAnimation animation;
  private Paint paint = new Paint();
  private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
  private BitmapCache imageProvider;
  private int arcWidth;
  private int arcHeight;
  ArcProgressListener listener;
  private RectF arcBounds = new RectF();
  private int progress = 0;
  private Context mContext;
  /**
   * Stays true unless the styled attribute at index 0 is true; which circle bitmap and width the
   * cache returns depends on it.
   */
  private boolean reverse = true;

  public CustomCircleArc(Context context) {
    super(context);
    init(context, null);
  }

  public CustomCircleArc(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public CustomCircleArc(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    mContext = context;
    paint.setStyle(Paint.Style.FILL);
    if (attrs != null) {
      TypedArray ta = getContext().obtainStyledAttributes(attrs,
          AttributeIds.customCircleArcAttrs);
      reverse = !ta.getBoolean(0, false);
      ta.recycle();
    }
    paint.setXfermode(xfermode);
    imageProvider = BitmapCache.getInstance();
    // The arc is a square whose side comes from the cache; onMeasure uses the same value for both
    // dimensions.
    arcWidth = BitmapCache.getMainPercentWidth(reverse);
    arcHeight = arcWidth;
    arcBounds.left = 0.0F;
    arcBounds.top = 0.0F;
    arcBounds.right = arcWidth;
    arcBounds.bottom = arcHeight;
    animation = new ArcAnimation(this);
    animation.setDuration(1200L);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
  }

  /**
   * A new listener is attached on every call, and the animation starts from the progress value
   * stored at that moment.
   */
  public final void startScan() {
    animation.setProgress(progress);
    animation.setAnimationListener(new ArcAnimationListener(this));
    startAnimation(this.animation);
  }

  public final void setProgress(int p) {
    progress = p;
    invalidate();
  }

  public final void setListener(ArcProgressListener listener) {
    this.listener = listener;
  }

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    setDrawingCacheEnabled(false);
    // Software rendering is forced for as long as the view is attached.
    ViewUtils.setLayerType(this, LAYER_TYPE_SOFTWARE);
  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    setDrawingCacheEnabled(true);
  }

  protected void onDraw(Canvas canvas) {
    float startAngle = 127;
    int sweepAngle = 0;
    canvas.setDrawFilter(drawFilter);
    // The layer covers only the arc square, so the SRC_IN blend acts just on the wedge drawn into
    // it and not on anything already on the canvas.
    int sc = canvas.saveLayer(0, 0, arcWidth, arcHeight, null, Canvas.MATRIX_SAVE_FLAG
        | Canvas.CLIP_SAVE_FLAG
        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
    // The wedge is drawn with no blend mode; the SRC_IN mode is restored right after, for the
    // bitmap only.
    paint.setXfermode(null);
    // The mapping is piecewise and continuous: progress 0 gives 0, 42 gives 21 * 5 = 105, 43 gives
    // 110, 56 gives 175, 57 gives 180 and 100 gives 22 * 5 + 175 = 285. Values above 100 fall
    // through and leave the sweep at 0.
    if (progress <= 42) {
      sweepAngle = (((progress + 1) / 2) * 5);
    } else if (progress <= 56) {
      sweepAngle = ((progress - 42) * 5 + 105);
    } else if (progress <= 100) {
      sweepAngle = (((progress - 55) >>1) * 5 + 175);
    }
    canvas.drawArc(arcBounds, startAngle, sweepAngle, true, paint);
    paint.setXfermode(xfermode);
    Bitmap scanBmp = imageProvider.getBigCircleBitmap(reverse);
    if ((scanBmp != null) && (!scanBmp.isRecycled())) {
      canvas.drawBitmap(scanBmp, null, arcBounds, paint);
    }
    canvas.restoreToCount(sc);
    // The listener fires on every draw, not only when the value changes, so it must tolerate
    // repeated calls with the same number.
    if (listener != null) {
      listener.onProgressChanged(progress);
    }
  }

  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  /**
   * The super call meets the measure contract; its result is then replaced by a square of side
   * arcWidth.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(arcWidth, arcWidth);
  }

}
