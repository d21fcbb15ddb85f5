/*
 * Defers handling of a child click on the advanced junk list by posting a runnable with the
 * clicked positions to the fragment's UI handler.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.view.View;
import android.widget.ExpandableListView;

final class AdvancedChildClickListener implements ExpandableListView.OnChildClickListener {
    final JunkCleanAdvancedFragment fragment;

    AdvancedChildClickListener(JunkCleanAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        fragment.uiHandler.post(new AdvancedChildClickRunnable(this, groupPosition, childPosition));

        // Returning false leaves the click unconsumed.
        return false;
    }
}
