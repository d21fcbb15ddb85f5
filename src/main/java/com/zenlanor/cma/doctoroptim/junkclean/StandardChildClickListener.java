/*
 * Child click listener for the standard list that takes no action; returning false leaves the
 * click unconsumed, so the list's own handling still applies.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.view.View;
import android.widget.ExpandableListView;

final class StandardChildClickListener implements ExpandableListView.OnChildClickListener {
    final JunkCleanStandardFragment fragment;

    StandardChildClickListener(JunkCleanStandardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
