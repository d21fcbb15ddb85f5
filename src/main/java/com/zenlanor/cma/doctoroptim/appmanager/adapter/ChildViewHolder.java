/*
 * Caches one child row's check, icon, name and size views. getChildView keeps it in the row's tag
 * to skip repeated lookups.
 */
package com.zenlanor.cma.doctoroptim.appmanager.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder {
	ImageView checkView;
	ImageView iconView;
	TextView nameView;
	TextView sizeView;
	final CheckableExpandableAdapter outerAdapter;

	ChildViewHolder(final CheckableExpandableAdapter outerInst) {
		outerAdapter = outerInst;
	}
}
