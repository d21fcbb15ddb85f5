/*
 * Sets the activity's adapter on its addList view as a Runnable, so the step can be posted to run
 * later or on another thread.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

final class SetAdapterTask
  implements Runnable
{
  final GameManuallyAddActivity activity;

  SetAdapterTask(GameManuallyAddActivity paramGameManuallyAddActivity)
  {
    this.activity = paramGameManuallyAddActivity;
  }
  
  @Override
  public final void run()
  {
    this.activity.addList.setAdapter(this.activity.adapter);
  }
}
