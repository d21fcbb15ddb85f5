/*
 * Click listener that writes the activity's create-folder fields directly; the activity holds the
 * state, and this class only mirrors it in the checkbox image.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.view.View;
import android.widget.ImageView;

import com.zenlanor.cma.doctoroptim.R;

/**
 * Toggles the create-folder checkbox. Each click flips folderChecked and swaps its background.
 */
final class CreateFolderCheckboxListener
  implements View.OnClickListener
{
  final GameAccelerateActivity activity;
  private final ImageView checkBox;

  CreateFolderCheckboxListener(GameAccelerateActivity paramGameAccelerateActivity, ImageView paramImageView)
  {
    this.activity = paramGameAccelerateActivity;
    this.checkBox = paramImageView;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // A box that was unchecked becomes checked with the true image, so a folder will be created on
    // confirm.
    if (!this.activity.folderChecked)
    {
      this.checkBox.setBackgroundResource(R.drawable.game_acceleration_checkbox_true);
      // folderChecked and createFolderOnConfirm are always set together to the same value.
      // ConfirmClickListener reads createFolderOnConfirm.
      this.activity.folderChecked = true;
      this.activity.createFolderOnConfirm = true;
      return;
    }
    // Here the box was checked, so it is cleared and no folder will be created on confirm.
    this.checkBox.setBackgroundResource(R.drawable.game_acceleration_checkbox_false);
    this.activity.folderChecked = false;
    this.activity.createFolderOnConfirm = false;
  }
}
