/*
 * An empty spacer view that takes part in layout but never draws anything and never consumes
 * touches. Its size follows the usual measure-spec rules, with the suggested minimum size as the
 * fallback.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BlankSpace extends View {
  public BlankSpace(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returning false leaves the touch unconsumed, so it goes on to the parent and to other
   * handlers.
   */
  public boolean onTouchEvent(MotionEvent motionEvent) {
    return false;
  }

  /**
   * With an EXACTLY spec the spec size wins; with AT_MOST it is the smaller of the two, so a
   * minimum of 0 against AT_MOST 300 gives 0; any other mode returns the suggested size unchanged.
   */
  private static int measureSize(int size, int i) {
    int mode = MeasureSpec.getMode(i);
    i = MeasureSpec.getSize(i);
    switch (mode) {
      case MeasureSpec.EXACTLY:
        return i;
      case MeasureSpec.AT_MOST:
        return Math.min(size, i);
    }
    return size;
  }

  /**
   * Left empty so that neither the background nor the children are ever rendered.
   */
  public void draw(Canvas canvas) {

  }

  protected void dispatchDraw(Canvas canvas) {

  }

  protected void onDraw(Canvas canvas) {

  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(measureSize(getSuggestedMinimumWidth(), widthMeasureSpec),
        measureSize(getSuggestedMinimumHeight(), heightMeasureSpec));
  }
}
