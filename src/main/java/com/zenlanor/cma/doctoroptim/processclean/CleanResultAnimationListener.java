/*
 * Reacts to the end of a row's removal animation. It drops the app from the process manager, shows
 * how much memory that app used, and reopens the guard that CleanConfirmListener sets.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.view.animation.Animation;
import android.widget.Toast;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

final class CleanResultAnimationListener implements Animation.AnimationListener {
    final ProcessCleanActivity activity;
    private final RunningApp item;

    CleanResultAnimationListener(ProcessCleanActivity activity, RunningApp item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
	public final void onAnimationEnd(Animation animation) {
        // The app is removed only once the animation has finished, so the row stays in the data
        // while it is still sliding out.
        activity.processManager.removeApp(item);
        Toast.makeText(activity, activity.getResources().getString(R.string.opti_mem_manager_clean, FileSizeFormatter.formatSize(item.memory)), Toast.LENGTH_SHORT).show();
        // Clearing the flag last lets the next confirmation in CleanConfirmListener start a new
        // slide-out.
        activity.settingsFailed = false;
    }

    @Override
	public final void onAnimationRepeat(Animation animation) {
    }

    @Override
	public final void onAnimationStart(Animation animation) {
    }
}
