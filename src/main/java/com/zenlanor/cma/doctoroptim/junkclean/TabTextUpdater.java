package com.zenlanor.cma.doctoroptim.junkclean;

import com.zenlanor.cma.doctoroptim.R;

/**
 * Swaps the title and right-button labels. When showStandard is set, the title names advanced mode
 * and the advanced scan starts.
 */
final class TabTextUpdater implements Runnable {

    private final boolean showStandard;

    final JunkCleanActivity activity;

    public TabTextUpdater(JunkCleanActivity activity, boolean showStandard) {
        this.activity = activity;
        this.showStandard = showStandard;
    }

    @Override
    public final void run() {
        if (showStandard) {
            activity.mCleanJunkButton.setText(R.string.btn_junkclean_standard);
            activity.mCleanInfo.setText(R.string.btn_junkclean_advanced);
            activity.startAdvanced();
        } else {
            activity.mCleanInfo.setText(R.string.btn_junkclean_standard);
            activity.mCleanJunkButton.setText(R.string.btn_junkclean_advanced);
        }
    }
}
