/*
 * Handles a posted child click on the advanced list: a row in group 0 toggles its selection, and a
 * row in any other group opens a dialog for the matching big-file item.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.umeng.analytics.MobclickAgent;

final class AdvancedChildClickRunnable implements Runnable {
    private final int groupPosition;
    private final int childPosition;
    final AdvancedChildClickListener listener;

    AdvancedChildClickRunnable(AdvancedChildClickListener listener, int groupPosition, int childPosition) {
        this.listener = listener;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public final void run() {
        if (groupPosition == 0) {
            listener.fragment.toggleItemSelected(groupPosition, childPosition);
        } else {
            // The event is logged before the bounds check, so it is recorded even when no dialog
            // opens.
            MobclickAgent.onEvent(listener.fragment.activity, "junk_advanced_bigfile_browser");

            // Only childPosition indexes bigFileItems; groupPosition plays no part in choosing the
            // item.
            if (listener.fragment.bigFileItems != null && childPosition < listener.fragment.bigFileItems.size()) {
                JunkItem item = (JunkItem) listener.fragment.bigFileItems.get(childPosition);
                listener.fragment.showBigFileDialog(item);
            }
        }
    }
}
