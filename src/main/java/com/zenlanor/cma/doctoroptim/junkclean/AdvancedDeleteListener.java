package com.zenlanor.cma.doctoroptim.junkclean;

import android.content.DialogInterface;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

import java.io.File;

/**
 * Deletes the single file fixed at construction whichever button was pressed, because the button
 * code is ignored.
 */
final class AdvancedDeleteListener implements DialogInterface.OnClickListener {
    private final JunkItem junkItem;
    final JunkCleanAdvancedFragment fragment;

    AdvancedDeleteListener(JunkCleanAdvancedFragment fragment, JunkItem junkItem) {
        this.fragment = fragment;
        this.junkItem = junkItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JunkCleanAdvancedFragment.removeFile(fragment, new File(junkItem.path));
    }
}
