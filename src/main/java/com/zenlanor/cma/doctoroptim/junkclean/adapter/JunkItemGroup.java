/*
 * Header data for one list group; the adapter reads title, icon and loadingState and sets
 * expanded.
 */
package com.zenlanor.cma.doctoroptim.junkclean.adapter;

public final class JunkItemGroup {
    public int iconResId;
    public int type;
    public String title;
    public int loadingState;
    public boolean checkable = true;
    public boolean expanded = false;
}
