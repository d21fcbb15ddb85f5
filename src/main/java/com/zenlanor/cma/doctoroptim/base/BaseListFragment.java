/*
 * Base for list fragments that caches the host activity in onCreate so findView can use it.
 */
package com.zenlanor.cma.doctoroptim.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

public abstract class BaseListFragment extends ListFragment  implements View.OnClickListener {
	protected Activity activity;
	
	protected final View findView(int viewId) {
		// Looks views up in the whole activity and works only after onCreate has set activity.
		return activity.findViewById(viewId);
	}
	
	/**
	 * Clicks are ignored unless a subclass overrides this.
	 */
	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}
}
