/*
 * Caches one AppListAdapter row's views and is carried in the row view's tag. This lets getView
 * look up the child views once per inflated row, not on every bind.
 */
package com.zenlanor.cma.doctoroptim.appmanager.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.widget.RecyclingImageView;

final class AppViewHolder {
	ImageView checkView;
	View clickView;
	RecyclingImageView iconView;
	TextView nameView;
	TextView sizeView;
	TextView typeView;
	View rowView;
	final AppListAdapter outerAdapter;

	AppViewHolder(final AppListAdapter outerInst) {
		outerAdapter = outerInst;
	}
}
