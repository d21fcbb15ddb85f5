/*
 * Main screen that shows MainTopFragment's gauges, opens the feature screens, and schedules its
 * work through MainUpdateHandler. onCreate may launch the splash screen and builds the controller,
 * which starts a usage count. If auto clean is enabled, it also starts auto clean and a silent
 * update check. Each onResume posts a gauge refresh after 200 ms. A successful return from the
 * process cleaner resets the cached count and starts a new count.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.appmanager.AppManagerActivity;
import com.zenlanor.cma.doctoroptim.base.BaseFragmentActivity;
import com.zenlanor.cma.doctoroptim.junkclean.JunkCleanActivity;
import com.zenlanor.cma.doctoroptim.network.UrlBuilder;
import com.zenlanor.cma.doctoroptim.onekeyexamination.OneKeyExamActivity;
import com.zenlanor.cma.doctoroptim.processclean.ProcessCleanActivity;
import com.zenlanor.cma.doctoroptim.update.UpdateCheckTask;
import com.zenlanor.cma.doctoroptim.util.ExpiringListCache;
import com.zenlanor.cma.doctoroptim.util.Logger;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;
import com.zenlanor.cma.doctoroptim.util.AutoCleanConfig;
import com.jalravia.AnalyticsAgent;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class OptiMainActivity extends BaseFragmentActivity implements CountListener, MainHost {

	/**
	 * Package-visible so that MainUpdateHandler can add shortcuts through it.
	 */
	MainController controller;

	MainTopFragment topFragment;

	private UpdateCheckTask updateTask;

	/**
	 * Keeps the first nonzero percent passed to onPointsChanged. Zero means unset, so a reported 0
	 * leaves it open to the next value.
	 */
	private int cachedCount;

	private boolean firstLaunch = true;

	/**
	 * Set to false when any feature screen is opened, and handleClick then logs a quit event.
	 */
	private boolean fromNavigation = true;


	public AnalyticsAgent statistics = null;

	private Handler updateHandler = new MainUpdateHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 is the one onViewClick uses to start ProcessCleanActivity.
		if (requestCode == 10) {
			if (resultCode == Activity.RESULT_OK) {
				this.cachedCount = 0;
				controller.startMemoryCount();
			}
		}
	}

	private long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		
		try {
			Log.v("fan", "onBackPressed:" + ((System.currentTimeMillis() - this.lastBackPressTime > 2000)));
			// Back needs two presses to exit. The first press, or any press more than 2000 ms
			// after the last recorded one, only records the time and shows a toast. A press within
			// 2000 ms falls through to the default back handling.
			if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
				this.lastBackPressTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.mainacticity_exitips, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("fan", "e.pri:" + e.getMessage());
		}
		Log.v("fan", "@@@@");
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		long lastShowTime = AutoCleanConfig.getLastShowTime();
		boolean needShowSplash = true;
		// The splash shows at most once per 24 hours. The time is saved only when it shows, so a
		// launch 23 hours after the last showing skips it without moving the window.
		if ((System.currentTimeMillis() - lastShowTime) < (24 * 60 * 60 * 1000L)) {
			needShowSplash = false;
		} else {
			AutoCleanConfig.setLastShowTime(System.currentTimeMillis());
		}

		if (needShowSplash) {
			MainSplashActivity.start(this);
		}

		// On API 15 turn off hardware acceleration of the local window manager
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				WindowManager windowManager = this.getWindow().getWindowManager();
				// Reflection clears the hardware acceleration field only when the window manager
				// is exactly that inner class, and any failure is ignored.
				if (windowManager.getClass().getName().equals("android.view.Window$LocalWindowManager")) {

					Class<?> localWindowManagerClass = Class.forName("android.view.Window$LocalWindowManager");
					Field hardwareAccelerated = localWindowManagerClass.getDeclaredField("mHardwareAccelerated");
					hardwareAccelerated.setAccessible(true);
					hardwareAccelerated.setBoolean(windowManager, false);
				}
			} catch (Exception exception) {

			}
		}

		setContentView(R.layout.optim_main);
		AnalyticsAgent.init(getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_KEY");
		this.statistics = AnalyticsAgent.getInstance();
		this.statistics.attach(this);

		getWindow().setBackgroundDrawable(null);
		// Created after setContentView. Its constructor already starts a background count whose
		// result reaches onPointsChanged.
		controller = new MainController(this);
		Log.v(Logger.tag, "ScreenResolution:" + ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() + "*"
				+ SizeFormatter.getScreenWidth(this) + ":" + this.getResources().getDisplayMetrics().scaledDensity);
		TextView titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(R.string.app_name);

		View navBtn = this.findViewById(R.id.title_setting);
		navBtn.setVisibility(View.VISIBLE);
		navBtn.setOnClickListener(this);

		findViewById(R.id.memory_clean).setOnClickListener(this);
		findViewById(R.id.rabbish_clean).setOnClickListener(this);
		findViewById(R.id.app_manager).setOnClickListener(this);
		findViewById(R.id.one_key_examination).setOnClickListener(this);

		ImageView backButton = (ImageView) this.findViewById(R.id.title_back);
		backButton.setVisibility(View.GONE);

		// The silent update check runs only when auto clean is enabled.
		if (AutoCleanConfig.isAutoCleanEnabled(this)) {
			AutoCleanConfig.startAutoClean(this);
			checkUpdate(false);
		}
		// Assigned synchronously here, before either delayed message that reads it can run.
		this.topFragment = (MainTopFragment) this.getSupportFragmentManager().findFragmentById(R.id.main_top_circle);

		updateHandler.sendEmptyMessageDelayed(0, 300);
	}

	@Override
	protected void onDestroy() {
		controller.init();
		super.onDestroy();
	}



	/**
	 * A manual check needs network, and it starts a new task only when no earlier manual task is
	 * pending or running. An automatic check always starts a new task.
	 */
	void checkUpdate(boolean manual) {
		if (manual) {
			if (!UrlBuilder.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.userfeedback_network_error, Toast.LENGTH_SHORT).show();
			} else {
				if (updateTask == null || updateTask.getStatus() == AsyncTask.Status.FINISHED) {
					Toast.makeText(this, R.string.str_apk_update_title, Toast.LENGTH_SHORT).show();
					updateTask = new UpdateCheckTask(this, false);
					updateTask.execute();
				}
			}
		} else {
			UpdateCheckTask task = new UpdateCheckTask(this, true);
			task.execute();
		}
	}

	@Override
	public final void onPointsChanged(int percent) {
		// Only the first nonzero value is kept, until onActivityResult sets the count back to 0.
		if (cachedCount == 0) {
			this.cachedCount = percent;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		updateHandler.sendEmptyMessageDelayed(1, 200);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public final void onViewClick(View view) {
		int id = view.getId();

		switch (id) {

			case R.id.title_setting:
				SettingPopup popup = new SettingPopup(this, view);
				int[] loc = new int[2];
				view.getLocationInWindow(loc);
				// The popup is placed 100 dp to the left of and 45 dp below the button's position
				// in the window, converted to pixels.
				int height = SizeFormatter.dipToPx(this, 45.0F);
				int wid = SizeFormatter.dipToPx(this, 100.0F);
				popup.showAt(loc[0] - wid, loc[1] + height);
				break;
			case R.id.one_key_examination:
				fromNavigation = false;
				MobclickAgent.onEvent(OptiMainActivity.this, "one_key_examination");
				this.startActivity(new Intent(this, OneKeyExamActivity.class));
				break;
			case R.id.memory_clean:
				fromNavigation = false;
				MobclickAgent.onEvent(OptiMainActivity.this, "process_clean");
				this.startActivityForResult(new Intent(this, ProcessCleanActivity.class), 10);
				break;
			case R.id.rabbish_clean:
				fromNavigation = false;
				MobclickAgent.onEvent(OptiMainActivity.this, "rabbish_clean");
				this.startActivity(new Intent(this, JunkCleanActivity.class));
				break;
			case R.id.app_manager:
				fromNavigation = false;
				MobclickAgent.onEvent(OptiMainActivity.this, "app_manager");
				this.startActivity(new Intent(this, AppManagerActivity.class));
				break;
		}
	}

	Rect rect = new Rect();

	@Override
	public final void handleClick() {
		if (!fromNavigation) {
			MobclickAgent.onEvent(OptiMainActivity.this, "quit");
		}
	
		try {
			// A failure while resetting the cache is printed and does not stop finish.
			ExpiringListCache.getInstance().resetTimestamps();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * Written by MainUpdateHandler on each refresh from the snapshot's total and total minus
	 * available.
	 */
	long totalMemory = 0;

	long usedMemory = 0;
}
