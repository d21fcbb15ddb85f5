/*
 * Dialog button that removes the game acceleration shortcut if requested, then finishes the
 * activity.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.content.DialogInterface;

import com.zenlanor.cma.doctoroptim.R;

final class ExitClickListener
  implements DialogInterface.OnClickListener
{
  final GameAccelerateActivity activity;

  ExitClickListener(GameAccelerateActivity paramGameAccelerateActivity)
  {
    this.activity = paramGameAccelerateActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The shortcut is removed only when the close-folder checkbox left removeFolderOnExit set.
    if (this.activity.removeFolderOnExit) {
      AccelerateFlags.removeShortcut(this.activity, this.activity.resources.getString(R.string.game_acceleration));
    }
    // Runs whether or not the shortcut was removed.
    this.activity.finish();
  }
}
