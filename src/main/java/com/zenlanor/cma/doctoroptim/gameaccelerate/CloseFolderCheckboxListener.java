/*
 * Click listener that flips the activity's closeFolderUnchecked flag, swaps the checkbox image to
 * match, and writes removeFolderOnExit as its opposite.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.view.View;
import android.widget.ImageView;

import com.zenlanor.cma.doctoroptim.R;

/**
 * Toggles the close-folder checkbox.
 */
final class CloseFolderCheckboxListener
  implements View.OnClickListener
{
  final GameAccelerateActivity activity;
  private final ImageView checkBox;

  CloseFolderCheckboxListener(GameAccelerateActivity paramGameAccelerateActivity, ImageView paramImageView)
  {
    this.activity = paramGameAccelerateActivity;
    this.checkBox = paramImageView;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Unchecked means this click checks the box: it shows the true image and marks the folder for
    // removal on exit.
    if (this.activity.closeFolderUnchecked)
    {
      this.checkBox.setBackgroundResource(R.drawable.game_acceleration_checkbox_true);
      // After every click removeFolderOnExit is the inverse of closeFolderUnchecked.
      // ExitClickListener reads the B flag.
      this.activity.closeFolderUnchecked = false;
      this.activity.removeFolderOnExit = true;
      return;
    }
    // Otherwise the box was checked, so this click clears it and keeps the folder on exit.
    this.checkBox.setBackgroundResource(R.drawable.game_acceleration_checkbox_false);
    this.activity.closeFolderUnchecked = true;
    this.activity.removeFolderOnExit = false;
  }
}
