/*
 * Dialog button handler that starts the slide-out of one running app. The activity's
 * settingsFailed flag acts as a guard, so only the first confirmation goes through until the flag
 * is cleared again.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.content.DialogInterface;
import android.view.View;

import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;

final class CleanConfirmListener implements DialogInterface.OnClickListener {
    final ProcessCleanActivity activity;
    private final View view;
    private final RunningApp item;

    CleanConfirmListener(ProcessCleanActivity activity, View view, RunningApp item) {
        this.activity = activity;
        this.view = view;
        this.item = item;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
        // The flag is set before slideOut so that repeated clicks while the animation runs do
        // nothing. CleanResultAnimationListener.onAnimationEnd resets it to false.
        if (!activity.settingsFailed) {
            activity.settingsFailed = true;
            activity.slideOut(view, item);
        }
    }
}
