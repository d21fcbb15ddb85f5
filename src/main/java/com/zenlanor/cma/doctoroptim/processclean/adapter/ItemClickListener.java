/*
 * Per-row click handler that forwards its captured RunningApp to the adapter's selectionListener.
 * The listener is read when the click happens, not when the row was bound.
 */
package com.zenlanor.cma.doctoroptim.processclean.adapter;

import android.view.View;

import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;

final class ItemClickListener implements View.OnClickListener {
	final ProcessListAdapter adapter;
	private final RunningApp item;
	ItemClickListener(ProcessListAdapter adapter, RunningApp data) {
		this.adapter = adapter;
		item = data;
	}

	@Override
	public final void onClick(View view) {
		adapter.selectionListener.onItemSelected(item);
	}
}
