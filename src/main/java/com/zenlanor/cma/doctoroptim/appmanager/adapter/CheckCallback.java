/*
 * Host hooks for CheckableExpandableAdapter: group and child tap reports, icon lookup, a per-item
 * removal notice during deletion, and refresh after removals.
 */
package com.zenlanor.cma.doctoroptim.appmanager.adapter;

import android.graphics.drawable.Drawable;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

/**
 * Callback to communicate apk list state info back
 */
public interface CheckCallback {
	void onGroupCheckChanged(boolean checked, int groupPos);
	void onChildClick(int groupPos, int childPos);
	Drawable getAppIcon(JunkItem item);
	void removeItem(JunkItem item);
	void refresh();
}
