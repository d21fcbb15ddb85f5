/*
 * Holds the views of one inflated group row, kept in the row's tag so a recycled view is rebound
 * without new lookups.
 */
package com.zenlanor.cma.doctoroptim.junkclean.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
    public TextView title;
    public ImageView icon;
    public ImageView checkbox;
    public View loadingView;
    public View clickView;
    final JunkCleanAdapter adapter;

    GroupViewHolder(JunkCleanAdapter adapter) {
        this.adapter = adapter;
    }
}
