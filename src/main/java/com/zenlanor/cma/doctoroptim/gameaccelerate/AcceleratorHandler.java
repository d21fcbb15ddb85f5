/*
 * Drives the scanning animation. Each message 0 moves the gallery forward one item and updates a
 * "current/total" text; at the last item it cancels the timer instead of moving.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.os.Handler;
import android.os.Message;

final class AcceleratorHandler
  extends Handler
{
  final GameAccelerateActivity activity;

  AcceleratorHandler(GameAccelerateActivity paramGameAccelerateActivity)
  {
    this.activity = paramGameAccelerateActivity;
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 0: 
      int i = this.activity.gallery.getSelectedItemPosition();
      if (i < this.activity.gallery.getCount() - 1) {
        this.activity.gallery.setSelection(i + 1);
      } else {
        this.activity.timer.cancel();
      }
      // The text shows the old position plus one. At position 4 of 5 items, the timer is cancelled
      // and the text reads 5/ followed by galleryCount.
      i += 1;
      this.activity.scanningText.setText(i + "/" + this.activity.galleryCount);
      break;
    default: 
      break;
    }
  }
}
