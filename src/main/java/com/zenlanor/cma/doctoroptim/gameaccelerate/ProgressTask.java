/*
 * Posts message 0 to the activity's uiHandler, so each timer tick does its UI work on the
 * handler's thread rather than the Timer thread.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import java.util.TimerTask;

final class ProgressTask
  extends TimerTask
{
  final GameAccelerateActivity activity;

  ProgressTask(GameAccelerateActivity paramGameAccelerateActivity)
  {
    this.activity = paramGameAccelerateActivity;
  }
  
  @Override
  public final void run()
  {
    this.activity.uiHandler.sendEmptyMessage(0);
  }
}
