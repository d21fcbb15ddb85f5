/*
 * Holds the child views of one inflated row, stored as the row's tag. ProcessListAdapter.getView
 * uses it to rebind a recycled row without looking the views up again.
 */
package com.zenlanor.cma.doctoroptim.processclean.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.widget.RecyclingImageView;

final class ViewHolder {
	final ProcessListAdapter adapter;
	View rootView;
	RecyclingImageView iconView;
	TextView nameView;
	TextView sizeView;
	TextView typeView;
	ImageView checkView;
	View clickView;
	ViewHolder(ProcessListAdapter adapter) {
		this.adapter = adapter;
	}
}
