/*
 * Caches one sliding-menu row's icon and title views in that row's tag.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.widget.ImageView;
import android.widget.TextView;

final class SlidingMenuViewHolder {
    ImageView icon;
    TextView title;
}
