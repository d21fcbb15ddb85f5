/*
 * Dialog button handler that dismisses the dialog it was clicked in, whichever button was pressed.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final ProcessCleanActivity activity;

    DismissDialogListener(ProcessCleanActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
