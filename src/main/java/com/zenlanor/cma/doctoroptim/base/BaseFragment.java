/*
 * Base for support fragments. It caches the host activity and the application context in onCreate
 * and passes each click, with its view, on to handleClick.
 */
package com.zenlanor.cma.doctoroptim.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenlanor.cma.doctoroptim.main.MainApplication;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	public Activity activity;
	public Context appContext;
	
	public final View findView(int viewId) {
		// Searches the whole activity hierarchy, not only this fragment's view; activity is null
		// until onCreate has run.
		return activity.findViewById(viewId);
	}
	
	@Override
	public void onClick(View view) {
		handleClick(view);
	}
	
	protected abstract void handleClick(View view);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// The context comes from the MainApplication singleton, not from the host activity.
		appContext = MainApplication.getInstance().getApplicationContext();
	}
}
