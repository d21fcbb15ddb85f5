/*
 * Caches one grid tile's icon, name and action button views for reuse by GridAdapter.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GridViewHolder {
	ImageView icon;
	TextView name;
    ImageView button;

    final GridAdapter adapter;
    GridViewHolder(GridAdapter adapter) {
        this.adapter = adapter;
    }
}
