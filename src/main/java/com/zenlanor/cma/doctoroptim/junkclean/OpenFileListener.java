/*
 * Dialog button listener that turns the stored junk item's path into a File and passes it to the
 * fragment's openFile.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.content.DialogInterface;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

import java.io.File;

/**
 * Opens the single file fixed at construction whichever button was pressed, because the button
 * code is ignored.
 */
final class OpenFileListener implements DialogInterface.OnClickListener {
    private final JunkItem junkItem;
    final JunkCleanAdvancedFragment fragment;

    OpenFileListener(JunkCleanAdvancedFragment fragment, JunkItem junkItem) {
        this.fragment = fragment;
        this.junkItem = junkItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A new File is built on each click from the path as it is at that moment.
        fragment.openFile(new File(junkItem.path));
    }
}
