package com.zenlanor.cma.doctoroptim.processclean.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;

/**
 * Services the list adapter's host supplies: row actions, selection changes, refresh and icon
 * lookup by package name. ProcessListAdapter calls only getIcon, once for each bound row.
 */
public interface AdapterCallback {
	
	void onItemAction(View view, RunningApp item);
	
	void setItemSelected(RunningApp item, boolean selected);
	
	void refresh();
	
	Drawable getIcon(String packageName);
}
