/*
 * Exercises the main dashboard under Robolectric with faked storage, memory and processes and a
 * local update server. Each test sets usage through setUsage before start, which idles the looper
 * so start-up work runs. Tests then draw frames to advance the gauge animation and read started
 * intents from the activity's shadow. They also click buttons, grid items, popup entries and the
 * one-key shortcut screen. Shared singletons and the server are reset per test, and the server's
 * recorded checks show when an update check ran.
 */
package com.zenlanor.cma.doctoroptim.main;

import static com.zenlanor.cma.doctoroptim.processclean.RunningAppsTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.appmanager.AppManagerActivity;
import com.zenlanor.cma.doctoroptim.feedback.FeedBackActivity;
import com.zenlanor.cma.doctoroptim.gameaccelerate.GameAccelerateActivity;
import com.zenlanor.cma.doctoroptim.junkclean.JunkCleanActivity;
import com.zenlanor.cma.doctoroptim.network.NetworkConfig;
import com.zenlanor.cma.doctoroptim.onekeyexamination.OneKeyExamActivity;
import com.zenlanor.cma.doctoroptim.processclean.OneKeyWidgetCleaner;
import com.zenlanor.cma.doctoroptim.processclean.ProcessCleanActivity;
import com.zenlanor.cma.doctoroptim.util.AutoCleanConfig;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;

import example.vendor.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OptiMainActivityTest {
	private static final long MB = 1024L * 1024L;
	private Application app;
	private VendorServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The ProcessCleaner singleton survives between tests, so it is cleared to make each test
		// build its own.
		ReflectionHelpers.setStaticField(ProcessCleaner.class, "instance", null);
		// A fresh server is started per test and stopped after it. Its check and feedback URLs go
		// into NetworkConfig, so update checks and feedback reach it.
		server = new VendorServer(0, null, 1, "1.0", null).start();
		NetworkConfig.apkUrl = server.checkUrl();
		NetworkConfig.feedbackUrl = server.feedbackUrl();
		// Storage reads need mounted external storage; both gauges start at 50% until a test
		// changes them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setUsage(50, 50);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Storage and RAM in use, in percent, as the phone reports them. */
	private void setUsage(int storagePercent, int ramPercent) {
		// 1000 blocks with 10 free per percent in use: 95% gives 50 free blocks, so 950 are in
		// use.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000 - storagePercent * 10,
				1000 - storagePercent * 10);
		AutoCleanConfig.saveTotalMemory(app, 1000 * MB);
		// Total memory is 1000 MB in both the saved config and the reported MemoryInfo, so 92% in
		// use gives 80 MB available.
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = 1000 * MB;
		info.availMem = (100 - ramPercent) * 10 * MB;
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	private OptiMainActivity start() {
		OptiMainActivity activity = Robolectric.buildActivity(OptiMainActivity.class).setup().get();
		// 400 ms lets delayed start-up work run before the test looks at the screen.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		return activity;
	}

	/** Draws one frame of the screen and lets 100 ms pass. */
	private static void frame(Activity activity) {
		activity.getWindow().getDecorView().draw(new Canvas());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Lets the gauges' 1.2 s animation run out. */
	private static void animate(Activity activity) {
		// 14 frames of 100 ms give 1.4 s.
		for (int i = 0; i < 14; i++) {
			frame(activity);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Class<?> next(ShadowActivity shadow) throws ClassNotFoundException {
		Intent intent = shadow.getNextStartedActivity();
		// Null when nothing was started; otherwise the class named by the intent's component.
		return intent == null ? null : Class.forName(intent.getComponent().getClassName());
	}

	@Test
	public void startShowsTheGaugesAndRedDotsAtNinetyPercent() throws Exception {
		setUsage(95, 92);
		OptiMainActivity activity = start();
		assertEquals(app.getString(R.string.app_name), text(activity, R.id.title));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_setting).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.title_back).getVisibility());
		// The splash opens on the first start of the day, and the remote service is started by its
		// action.
		assertEquals(MainSplashActivity.class, next(shadowOf(activity)));
		assertEquals("com.zenlanor.cma.remote.service", shadowOf(app).getNextStartedService().getAction());
		waitUntil(() -> server.checks.size() == 1);

		animate(activity);
		assertEquals("95%", text(activity, R.id.tv_big_points));
		assertEquals("92%", text(activity, R.id.tv_small_points));
		// The expected sizes assume 4096-byte blocks: 950 used and 1000 total.
		assertEquals(FileSizeFormatter.formatSize(950L * 4096) + "/" + FileSizeFormatter.formatSize(1000L * 4096),
				text(activity, R.id.tv_big_result));
		// Both dots show because storage and RAM are both above 89%.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_rubbish_clean_point).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_memory_clean_point).getVisibility());
	}

	@Test
	public void belowNinetyPercentNoDotAndTheSplashOnlyOnceADay() throws Exception {
		setUsage(89, 40);
		// The first start shows the splash for the day. After clearing its intent, the second
		// start must start nothing.
		start();
		shadowOf(app).clearNextStartedActivities();
		OptiMainActivity activity = start();
		assertNull(next(shadowOf(activity)));
		animate(activity);
		assertEquals("89%", text(activity, R.id.tv_big_points));
		assertEquals("40%", text(activity, R.id.tv_small_points));
		assertEquals(View.GONE, activity.findViewById(R.id.iv_rubbish_clean_point).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_memory_clean_point).getVisibility());
	}

	private List<Intent> shortcuts() {
		List<Intent> shortcuts = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Keeps only the launcher install-shortcut broadcasts out of everything the
			// application sent.
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				shortcuts.add(intent);
			}
		}
		return shortcuts;
	}

	@Test
	public void bothShortcutsAreInstalledOnce() {
		start();
		start();
		List<Intent> shortcuts = shortcuts();
		// Two starts still give only two broadcasts: the app's own shortcut and the one-key
		// cleaner.
		assertEquals(2, shortcuts.size());
		assertEquals(app.getString(R.string.app_name), shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(OptiMainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(app.getString(R.string.shortcut_onekey_cleaner),
				shortcuts.get(1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent clean = shortcuts.get(1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(OneKeyWidgetCleaner.class.getName(), clean.getComponent().getClassName());
	}

	private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] { pkg });
		// Importance 400 is background and 100 is foreground in RunningAppProcessInfo.
		info.importance = importance;
		return info;
	}

	/**
	 * A resolved component in the given package, used both as a home activity and as a widget
	 * receiver.
	 */
	private static ResolveInfo receiverOf(String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Widget";
		return info;
	}

	@Test
	public void theOneKeyShortcutCleansBackgroundAppsAndItsTextOpensTheMainScreen() {
		ActivityManager manager = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
		// The launcher is the home app, the clock owns a widget receiver and music is in the
		// foreground. So of the four processes, only the game is expected to be killed.
		shadowOf(manager).setProcesses(java.util.Arrays.asList(process("com.example.game", 400),
				process("com.example.launcher", 400), process("com.example.clock", 400), process("com.example.music", 100)));
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, receiverOf("com.example.launcher"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("android.appwidget.action.APPWIDGET_UPDATE").setPackage("com.example.clock"),
				receiverOf("com.example.clock"));
		start();
		shadowOf(app).clearNextStartedActivities();
		Intent shortcut = shortcuts().get(1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		OneKeyWidgetCleaner cleaner = Robolectric.buildActivity(OneKeyWidgetCleaner.class, shortcut).setup().get();
		// Available RAM rises from 500 MB to 700 MB, so the result text reports 200 MB freed.
		setUsage(50, 30);
		View result = cleaner.findViewById(R.id.clean_result);
		// Frames are drawn until the result appears, at most 100 of them.
		for (int i = 0; i < 100 && result.getVisibility() != View.VISIBLE; i++) {
			frame(cleaner);
		}
		assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
		assertEquals(app.getString(R.string.shortcut_free_memory, FileSizeFormatter.formatSize(200 * MB)),
				text(cleaner, R.id.clean_result));
		int frames = 0;
		// After the result, the screen is expected to stay for at least 30 frames, 3 s of looper
		// time, before it finishes itself.
		for (; frames < 100 && !cleaner.isFinishing(); frames++) {
			frame(cleaner);
		}
		assertTrue(frames >= 30 && cleaner.isFinishing());
		// Even while finishing, tapping the text opens the main screen.
		cleaner.findViewById(R.id.textShowLay).performClick();
		assertEquals(OptiMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachFeatureButtonOpensItsScreen() throws Exception {
		OptiMainActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		shadow.clearNextStartedActivities();
		int[] buttons = { R.id.one_key_examination, R.id.memory_clean, R.id.rabbish_clean, R.id.app_manager };
		Class<?>[] screens = { OneKeyExamActivity.class, ProcessCleanActivity.class, JunkCleanActivity.class,
				AppManagerActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// The intent is peeked before next consumes it, so the target screen can be built from
			// it to check that it starts.
			Intent intent = shadow.peekNextStartedActivity();
			assertEquals(screens[i], next(shadow));
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
		}
	}

	@Test
	public void memoryCleanIsStartedForAResultAndOkRecountsMemory() throws Exception {
		OptiMainActivity activity = start();
		// cachedCount is expected to hold the RAM percentage, 50 at start.
		waitUntil(() -> readCount(activity) == 50);
		activity.findViewById(R.id.memory_clean).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Memory clean is started for a result with request code 10; a RESULT_OK reply makes the
		// screen recount, now 20%.
		assertEquals(10, started.requestCode);
		setUsage(50, 20);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		waitUntil(() -> readCount(activity) == 20);
	}

	/**
	 * Reads the private cachedCount field by reflection and turns a missing field into a test
	 * failure.
	 */
	private static int readCount(OptiMainActivity activity) {
		try {
			java.lang.reflect.Field field = OptiMainActivity.class.getDeclaredField("cachedCount");
			field.setAccessible(true);
			return field.getInt(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void slidingMenuItemsOpenTheirScreens() throws Exception {
		OptiMainActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		shadow.clearNextStartedActivities();
		GridView common = (GridView) activity.findViewById(R.id.gv_meun_common);
		String[] titles = app.getResources().getStringArray(R.array.menu_title_array_common);
		Class<?>[] screens = { OneKeyExamActivity.class, ProcessCleanActivity.class, JunkCleanActivity.class,
				AppManagerActivity.class };
		for (int i = 0; i < screens.length; i++) {
			View row = common.getChildAt(i);
			// Each common row shows its title from the menu array and opens the same screen as the
			// matching button.
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.row_title)).getText().toString());
			common.performItemClick(row, i, i);
			assertEquals(screens[i], next(shadow));
		}
		GridView other = (GridView) activity.findViewById(R.id.gv_meun_other);
		// Item 1 of the other grid starts no activity, while item 0 opens game acceleration.
		other.performItemClick(other.getChildAt(1), 1, 1);
		assertNull(next(shadow));
		other.performItemClick(other.getChildAt(0), 0, 0);
		Intent game = shadow.peekNextStartedActivity();
		assertEquals(GameAccelerateActivity.class, next(shadow));
		Robolectric.buildActivity(GameAccelerateActivity.class, game).setup();
	}

	/**
	 * Opens the title's settings popup and returns it, failing if it is not showing.
	 */
	private PopupWindow openSettings(OptiMainActivity activity) {
		activity.findViewById(R.id.title_setting).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void settingsPopupChecksForUpdatesOpensAboutAndFeedback() throws Exception {
		OptiMainActivity activity = start();
		waitUntil(() -> server.checks.size() == 1);
		ShadowActivity shadow = shadowOf(activity);
		shadow.clearNextStartedActivities();

		PopupWindow popup = openSettings(activity);
		// Update closes the popup and toasts that a check has begun. Once the server answers with
		// nothing newer, it toasts that there is no update. The server then holds the start-up
		// check plus this one.
		popup.getContentView().findViewById(R.id.update).performClick();
		assertFalse(popup.isShowing());
		assertEquals(app.getString(R.string.str_apk_update_title), ShadowToast.getTextOfLatestToast());
		waitUntil(() -> app.getString(R.string.soft_update_no).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.checks.size());

		openSettings(activity).getContentView().findViewById(R.id.about).performClick();
		Intent about = shadow.peekNextStartedActivity();
		assertEquals(AboutActivity.class, next(shadow));
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		// The About screen shows the version, and its back button finishes it.
		assertEquals("Version 1.0", text(aboutScreen, R.id.about_version));
		aboutScreen.findViewById(R.id.title_back).performClick();
		assertTrue(aboutScreen.isFinishing());

		openSettings(activity).getContentView().findViewById(R.id.userfeedback).performClick();
		assertEquals(FeedBackActivity.class, next(shadow));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		OptiMainActivity activity = start();
		// The first back only shows the exit hint; a second one with no time passed finishes the
		// activity.
		activity.onBackPressed();
		assertEquals(app.getString(R.string.mainacticity_exitips), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
