/*
 * Created per row by AppListAdapter.getView. Each tap passes the captured JunkItem to the
 * adapter's itemListener, which is read at click time rather than bind time.
 */
package com.zenlanor.cma.doctoroptim.appmanager.adapter;

import android.view.View;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

final class ItemClickListener implements View.OnClickListener {
	final AppListAdapter adapter;
	private final JunkItem item;

	ItemClickListener(AppListAdapter adapter, JunkItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.itemListener.onItemToggled(item);
	}
}
