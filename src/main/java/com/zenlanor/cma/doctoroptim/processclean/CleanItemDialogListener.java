/*
 * Dialog button handler that passes the captured row view and running app to
 * ProcessCleanActivity.openAppDetails. It ignores which button was pressed.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.content.DialogInterface;
import android.view.View;

import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;

final class CleanItemDialogListener implements DialogInterface.OnClickListener {
    final ProcessCleanActivity activity;
    /**
     * The view and item are captured when the dialog is built and passed on unchanged.
     */
    private final View view;
    private final RunningApp item;

    CleanItemDialogListener(ProcessCleanActivity activity, View view, RunningApp item) {
        this.activity = activity;
        this.view = view;
        this.item = item;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
        ProcessCleanActivity.openAppDetails(activity, view, item);
    }
}
