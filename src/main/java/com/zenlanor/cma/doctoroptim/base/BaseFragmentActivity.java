/*
 * Base for fragment activities: it removes the title bar, registers each instance with the
 * application's activity list from creation to destruction, and reports resume and pause to
 * MobclickAgent. Click and Back handling are chains of overridable hooks whose last links are
 * empty, so a subclass overrides whichever level it needs.
 */
package com.zenlanor.cma.doctoroptim.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.zenlanor.cma.doctoroptim.main.MainApplication;

/**
 * Clicks go to handleClick(View), then onViewClick, then onButtonClick; Back goes to handleClick(),
 * then onBackClick, then cleanAndFinish, before the activity finishes.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set when the instance is constructed, before onCreate, as wall-clock milliseconds.
	 */
	protected long startTime = System.currentTimeMillis();

	@Override
	public void onClick(View view) {
		handleClick(view);
	}

	public void handleClick(View view) {
		onViewClick(view);
	}

	public void onViewClick(View view) {
		onButtonClick(view);
	}

	public void onButtonClick(View view) {
	}

	@Override
	public void onBackPressed() {
		handleClick();
		// The Back hooks run first, so cleanAndFinish sees the activity before super.onBackPressed
		// finishes it.
		super.onBackPressed();
	}

	public void handleClick() {
		onBackClick();
	}

	public void onBackClick() {
		cleanAndFinish();
	}

	public void cleanAndFinish() {
	}

	public void finishWithResult() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so subclasses call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MainApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, mirroring the add in onCreate.
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
