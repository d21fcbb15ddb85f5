/*
 * Animates the activity's percentText from the previous progress value to the new one, setting the
 * text on every frame.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class CounterAnimation
  extends Animation
{
  final GameAccelerateActivity activity;

  public CounterAnimation(GameAccelerateActivity paramGameAccelerateActivity)
  {
    this.activity = paramGameAccelerateActivity;
  }
  
  private int previous = 0;
  private int target = 0;
  
  /**
   * Clamps input to 0 to 100, so 150 becomes 100 and -5 becomes 0. The old target becomes the new
   * start, so the next run begins where the last one ended.
   */
  public final void setProgress(int paramInt)
  {
    int i = paramInt;
    if (paramInt < 0) {
      i = 0;
    }
    paramInt = 100;
    if (i <= 100) {
      paramInt = i;
    }
    this.previous = this.target;
    this.target = paramInt;
  }
  
  @Override
  protected final void applyTransformation(float paramFloat, Transformation paramTransformation)
  {
    super.applyTransformation(paramFloat, paramTransformation);
    // With previous 20, target 60 and time 0.5, this shows 40. The int cast truncates fractions.
    int i = (int)(this.previous + (this.target - this.previous) * paramFloat);
    if (this.activity.percentText != null) {
      this.activity.percentText.setText(i + "");
    }
  }
}
