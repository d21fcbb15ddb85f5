package com.zenlanor.cma.doctoroptim.junkclean;

import com.zenlanor.cma.doctoroptim.R;

/**
 * Swaps the title and right-button labels. When toAdvanced is set, the title names advanced mode
 * and the advanced scan starts.
 */
final class TabTextUpdater implements Runnable {

    private final boolean toAdvanced;

    final JunkCleanActivity activity;

    public TabTextUpdater(JunkCleanActivity activity, boolean toAdvanced) {
        this.activity = activity;
        this.toAdvanced = toAdvanced;
    }

    @Override
    public final void run() {
        if (toAdvanced) {
            activity.mCleanJunkButton.setText(R.string.btn_junkclean_standard);
            activity.mCleanInfo.setText(R.string.btn_junkclean_advanced);
            activity.startAdvanced();
        } else {
            activity.mCleanInfo.setText(R.string.btn_junkclean_standard);
            activity.mCleanJunkButton.setText(R.string.btn_junkclean_advanced);
        }
    }
}
