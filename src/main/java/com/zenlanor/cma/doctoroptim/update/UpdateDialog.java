/*
 * Builds and shows the update prompt with HTML release notes or a default message, and attaches a
 * confirm listener that reads this object's context and info.
 */
package com.zenlanor.cma.doctoroptim.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.widget.DialogBuilder;

public final class UpdateDialog {
    private Dialog dialog;
    Context context;
    UpdateInfo updateInfo;

    public UpdateDialog(Context context) {
        this.context = context;
    }

    public final void show(Activity activity, UpdateInfo updateinfo) {
        // This is stored before the early return, so the listener of a dialog already on screen
        // still sees the newest info.
        updateInfo = updateinfo;
        // Skips when the activity is finishing or this instance's dialog is still showing, which
        // prevents stacked duplicate prompts.
        if((activity.isFinishing()) || (dialog != null && dialog.isShowing()))
            return;
        DialogBuilder dialogbuilder = new DialogBuilder(context);
        if(updateinfo.updateHtml != null)
            dialogbuilder.setMessage(Html.fromHtml(updateinfo.updateHtml));
        else
            dialogbuilder.setMessage(R.string.soft_update_info);
        dialogbuilder.setTitle(R.string.soft_update_title);
        dialogbuilder.setPositiveButton(R.string.rabbishclear_dialog_ok, new UpdateConfirmListener(this));
        dialogbuilder.setNegativeButton(R.string.rabbishclear_dialog_cancel, null);
        dialog = dialogbuilder.create();
        // The finishing state is checked again because it may have changed while the dialog was
        // being built.
        if(!activity.isFinishing())
            dialog.show();
    }
}
