/*
 * Caches one gallery item's icon and name views so GalleryAdapter skips repeated findViewById
 * lookups.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GalleryViewHolder {
    ImageView icon;
    TextView name;

    final GalleryAdapter adapter;
    GalleryViewHolder(GalleryAdapter adapter) {
        this.adapter = adapter;
    }
}
