/*
 * Holds the views of one inflated child row, stored as the row's tag so recycled rows skip the
 * lookups.
 */
package com.zenlanor.cma.doctoroptim.junkclean.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder {
    public ImageView icon;
    public TextView name;
    public ImageView checkbox;
    public TextView size;
    public TextView type;
    final JunkCleanAdapter adapter;

    ChildViewHolder(JunkCleanAdapter adapter) {
        this.adapter = adapter;
    }
}
