/*
 * Host hooks for app-list rows. AppListAdapter asks getItemIcon for each row's icon, and a null
 * reply means the default icon is shown.
 */
package com.zenlanor.cma.doctoroptim.appmanager.adapter;

import android.graphics.drawable.Drawable;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

public interface AppListCallback {
	void onItemClick(JunkItem item);
	Drawable getItemIcon(JunkItem item);
	void onItemCheckChanged(JunkItem item, boolean check);
}
