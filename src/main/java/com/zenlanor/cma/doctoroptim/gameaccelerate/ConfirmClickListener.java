/*
 * Rebuilds the game acceleration shortcut using the activity's localized game_acceleration string
 * as its name.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.content.DialogInterface;

import com.zenlanor.cma.doctoroptim.R;

/**
 * Confirm button of the dialog. It acts only when createFolderOnConfirm is set.
 */
final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final GameAccelerateActivity activity;

  ConfirmClickListener(GameAccelerateActivity paramGameAccelerateActivity)
  {
    this.activity = paramGameAccelerateActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (this.activity.createFolderOnConfirm)
    {
      // An existing shortcut is removed first, then created again under the same name.
      if (AccelerateFlags.shortcutExists()) {
        AccelerateFlags.removeShortcut(this.activity, this.activity.resources.getString(R.string.game_acceleration));
      }
      AccelerateFlags.createShortcut(this.activity, this.activity.resources.getString(R.string.game_acceleration));
    }
  }
}
