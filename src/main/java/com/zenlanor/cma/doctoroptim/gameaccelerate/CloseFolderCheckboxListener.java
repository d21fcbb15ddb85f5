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
    if (this.activity.closeFolderChecked)
    {
      this.checkBox.setBackgroundResource(R.drawable.game_acceleration_checkbox_true);
      // After every click closeFolderCheckedB is the inverse of closeFolderChecked.
      // ExitClickListener reads the B flag.
      this.activity.closeFolderChecked = false;
      this.activity.closeFolderCheckedB = true;
      return;
    }
    this.checkBox.setBackgroundResource(R.drawable.game_acceleration_checkbox_false);
    this.activity.closeFolderChecked = true;
    this.activity.closeFolderCheckedB = false;
  }
}
