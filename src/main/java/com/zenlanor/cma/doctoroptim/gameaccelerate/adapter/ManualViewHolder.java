/*
 * Caches one manual-add row's icon, name, add button and added label, which AddClickListener
 * toggles.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ManualViewHolder {
    ImageView icon;
	TextView name;
    TextView addButton;
    TextView addedLabel;

    final ManualAddAdapter adapter;
    ManualViewHolder(ManualAddAdapter adapter) {
        this.adapter = adapter;
    }
}
