/*
 * Paints a fixed header scene. It fills a solid-colour area from the top down to topY, then draws
 * the "top" bitmap band below it, a circle bitmap centred horizontally 7.5 dp into the band, and a
 * game icon centred on the topY line. initLayout decodes the bitmaps and computes every rectangle,
 * so it must run before drawing or calling the getters. setOffset only has an effect if it is
 * called before initLayout. Detaching recycles and nulls the bitmaps.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;
import com.zenlanor.cma.doctoroptim.util.ViewUtils;

public class DynamicAboveDoor extends ImageView {
  private Bitmap topBitmap;
  private RectF circleRect;
  private RectF gameIconRect;
  private RectF skyRect;
  private int screenWidth;
  private int topColor;
  private RectF bandRect;
  private Bitmap circleBitmap;
  private Bitmap gameIconBitmap;
  private Context context;
  private Paint paint;
  private int topY = 0;
  private int offset = 0;
  public DynamicAboveDoor(Context context) {
    super(context);
    this.context = context;
  }

  public final void initLayout() {
    Context context = this.context;
    topBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.top);
    // The band is lifted above the screen centre by twice its own height plus offset: a screen
    // 1920 high, a bitmap 100 high and offset 0 give 960 - 200 = 760.
    topY = SizeFormatter.getScreenHeight(context) / 2 - topBitmap.getHeight() * 2 - offset;
    this.context = context;
    paint = new Paint();
    topColor = context.getResources().getColor(R.color.color_memory_top);
    screenWidth = SizeFormatter.getScreenWidth(getContext());
    skyRect = new RectF();
    skyRect.top = 0;
    skyRect.left = 0;
    skyRect.bottom = topY;
    skyRect.right = screenWidth;
    gameIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.top_game_icon);
    bandRect = new RectF();
    bandRect.left = 0;
    bandRect.right = screenWidth;
    bandRect.top = topY;
    bandRect.bottom = topY + topBitmap.getHeight();
    circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.top_circle);
    circleRect = new RectF();
    // Centres the circle horizontally: a screen 1080 wide with a circle 200 wide gives a left edge
    // of 440.
    circleRect.left = screenWidth / 2 - circleBitmap.getWidth() / 2;
    circleRect.right = circleRect.left + circleBitmap.getWidth();
    circleRect.top = topY + SizeFormatter.dipToPx(this.context, 7.5f);
    circleRect.bottom = topY + SizeFormatter.dipToPx(this.context, 7.5f) + circleBitmap.getHeight();

    gameIconRect = new RectF();
    gameIconRect.left = screenWidth / 2 - gameIconBitmap.getWidth() / 2;
    gameIconRect.right = gameIconRect.left + gameIconBitmap.getWidth();
    // Shifting the icon up by half its height makes it straddle the boundary between the coloured
    // area and the band.
    gameIconRect.top = topY - gameIconBitmap.getHeight() / 2;
    gameIconRect.bottom = gameIconRect.top + gameIconBitmap.getHeight();

  }

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ViewUtils.enableHardwareLayer(this);
  }

  /**
   * After this the bitmap fields are null, so onDraw and the getters that read them need
   * initLayout to run again first.
   */
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    ViewUtils.setLayerType(this, LAYER_TYPE_NONE);
    if (circleBitmap != null) {
      circleBitmap.recycle();
      circleBitmap = null;
    }
    if (topBitmap != null) {
      topBitmap.recycle();
      topBitmap = null;
    }
    if (circleBitmap != null) {
      circleBitmap.recycle();
      circleBitmap = null;
    }
    if (gameIconBitmap != null) {
      gameIconBitmap.recycle();
      gameIconBitmap = null;
    }
  }

  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    paint.setColor(topColor);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    // The paint colour only affects the filled rectangle; the bitmaps are drawn with the same
    // paint but keep their own pixels.
    canvas.drawRect(skyRect, paint);
    canvas.drawBitmap(topBitmap, null, bandRect, paint);
    canvas.drawBitmap(circleBitmap, null, circleRect, paint);
    canvas.drawBitmap(gameIconBitmap, null, gameIconRect, paint);
    canvas.restore();
  }

  /**
   * Gives the band's bottom plus 15 px; with topY 760 and a band 100 high this is 875.
   */
  public final int getContentBottom() {
    return topY + topBitmap.getHeight() + 15;
  }

  /**
   * Integer division is used: with topY 760 and a band 100 high this is 760 + 33 = 793.
   */
  public final int getCenterY() {
    return topY + topBitmap .getHeight() / 3;
  }

  public final void setOffset(int value) {
    offset = value;
  }

  public final int getCircleWidth() {
    return circleBitmap.getWidth();
  }
}
