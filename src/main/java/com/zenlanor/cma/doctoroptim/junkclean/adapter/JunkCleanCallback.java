/*
 * Lets JunkCleanAdapter hand checkbox and arrow clicks to whatever owns the selection.
 */
package com.zenlanor.cma.doctoroptim.junkclean.adapter;

public interface JunkCleanCallback {
    void toggleItemSelected(int groupPosition, int childPosition);

    void selectAllInGroup(int groupPosition);
}
