/*
 * Draws the big circle bitmap rotated by an angle derived from progress, clipped to a wedge whose
 * sweep grows with that progress. The sweep uses the same piecewise mapping as CustomCircleArc.
 * The clip path runs from the bitmap centre out to the wedge's edge points, closes, and adds the
 * outer arc.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.util.ViewUtils;

public class CustomScrollCircleArc extends ImageView {
  private PaintFlagsDrawFilter drawFilter;
  private Bitmap bitmap;
  private int radius;
  private int progress;

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ViewUtils.setLayerType(this, LAYER_TYPE_NONE);
  }

  protected CustomScrollCircleArc(Context context) {
    super(context);
    // The same circle that CustomCircleArc shows through its arc.
    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.big_circle);
  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  protected void onDraw(Canvas canvas) {
    int sweepAngle = 0;
    canvas.setDrawFilter(this.drawFilter);
    Matrix rotateMatrix = new Matrix();
    int centerX = bitmap.getWidth() / 2;
    int centerY = bitmap.getHeight() / 2;
    // Progress 56 gives a sweep of 175, so the wedge ends at 305 degrees and the bitmap is rotated
    // by 339 degrees around its centre.
    if (progress <= 42) {
      sweepAngle = (((progress + 1) / 2) * 5);
    } else if (progress <= 56) {
      sweepAngle = (105 + (progress - 42) * 5);
    } else if (progress <= 100) {
      sweepAngle = (175 + ((progress - 55) / 2) * 5);
    }
    float x = centerX;
    float y = centerY;
    // The clip radius is half the bitmap width plus the radius field.
    float r = radius + centerX;
    float endAngle = 130 + sweepAngle;
    Path p = new Path();
    p.moveTo(x, y);
    p.lineTo((float) (x + r * Math.cos(2.2689280275926285)),
        (float) (y + r * Math.sin(2.2689280275926285)));
    p.lineTo((float) (x + r * Math.cos(endAngle * Math.PI / 180.0d)),
        (float) (y + r * Math.sin(endAngle * Math.PI / 180.0d)));
    p.close();
    RectF oval = new RectF(x - r, y - r, x + r, y + r);
    p.addArc(oval, 130, endAngle - 130);
    canvas.clipPath(p);
    // The rotation is added before the bitmap is drawn, and the pivot is the bitmap centre, so it
    // turns in place inside the clipped wedge.
    rotateMatrix.preRotate(sweepAngle + 164, centerX, y);
    canvas.drawBitmap(bitmap, rotateMatrix, null);
  }
}
