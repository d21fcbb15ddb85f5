/*
 * Closes the game acceleration introduction screen by finishing its activity.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.view.View;

final class IntroCloseListener
  implements View.OnClickListener
{
  final GameAccelerateIntroductionActivity activity;

  IntroCloseListener(GameAccelerateIntroductionActivity paramGameAccelerateIntroductionActivity)
  {
    this.activity = paramGameAccelerateIntroductionActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
