/*
 * Holds a group row's title, check, icon and check-wrapper views, which getGroupView stores in the
 * row's tag.
 */
package com.zenlanor.cma.doctoroptim.appmanager.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// View holders
final class GroupViewHolder {
	TextView titleView;
	ImageView checkView;
	ImageView iconView;
	LinearLayout checkWrap;
}
