/*
 * Any button of the dialog, whatever which holds, posts a runnable to the fragment's UI handler
 * that starts cleaning.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.content.DialogInterface;

final class ClearConfirmListener implements DialogInterface.OnClickListener {
    final JunkCleanAdvancedFragment fragment;

    ClearConfirmListener(JunkCleanAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.uiHandler.post(new ClearConfirmRunnable(this));
    }
}
