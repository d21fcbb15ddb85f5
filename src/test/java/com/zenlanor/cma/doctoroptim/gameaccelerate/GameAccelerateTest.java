/*
 * Drives the game acceleration screens under Robolectric against a simulated device. Apps are
 * installed into the shadow package manager with sparse apk files of known size, and running apps
 * are backed by real sleep processes. The activity manager shadow adds 20 MB of free memory per
 * kill. A fake launcher provider answers shortcut lookups from the INSTALL and UNINSTALL
 * broadcasts sent so far. Tests open the screen through open(), which waits out the door
 * animation, then click through grid items, popups and dialogs. They check views, started
 * activities, kills, broadcasts and the historic_records database, after setUp has reset the
 * static state tests would otherwise share.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.gameaccelerate.history.HistoricRecordsHelper;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameAccelerateTest.FreeingActivityManager.class)
public class GameAccelerateTest {
	static final long MB = 1024L * 1024L;
	/**
	 * Launcher broadcast actions; the fake provider and shortcuts() both look only at these two.
	 */
	static final String INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	static final String UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	/**
	 * In these tests RACER and CANDY are treated as games, while NOTES and MAIL are listed only as
	 * ordinary apps.
	 */
	static final String RACER = "com.rovio.angrybirds", CANDY = "com.king.candycrushsaga";
	static final String NOTES = "com.example.notes", MAIL = "com.example.mail";

	/** The device frees 20 MB for every app it kills in the background. */
	@Implements(ActivityManager.class)
	public static class FreeingActivityManager extends ShadowActivityManager {
		/**
		 * Static, so the shadow and the tests read one kill log; setUp clears it because static
		 * state outlives a test.
		 */
		static final List<String> killed = new ArrayList<String>();

		@Implementation
		protected void killBackgroundProcesses(String packageName) {
			killed.add(packageName);
			// Free memory becomes 100 MB plus 20 MB per kill, matching the 100 MB set in setUp:
			// two kills leave 140 MB, so the screen sees 40 MB freed.
			setFreeMemory(100 + 20 * killed.size());
		}
	}

	/** The launcher's favorites: every shortcut installed and not removed again. */
	public static class Launcher extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The first selection argument carries % wildcards around a class name; they are
			// stripped so the bare class can be compared with each shortcut's target.
			MatrixCursor cursor = new MatrixCursor(columns);
			String cls = args[0].replace("%", "");
			int count = 0;
			// Replays every broadcast sent so far: each INSTALL for the class adds one and each
			// UNINSTALL removes one, so an install followed by an uninstall yields no rows.
			for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				if (target != null && cls.equals(target.getComponent().getClassName())) {
					count += INSTALL.equals(sent.getAction()) ? 1 : UNINSTALL.equals(sent.getAction()) ? -1 : 0;
				}
			}
			// Each row holds two values, so the caller must request exactly two columns or
			// MatrixCursor.addRow throws; a zero or negative count yields an empty cursor.
			for (int i = 0; i < count; i++) {
				cursor.addRow(new Object[] { i, "#Intent;component=" + cls + ";end" });
			}
			return cursor;
		}

		/**
		 * Only query returns data; the write operations change nothing and report nothing changed.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private Application app;
	private ShadowPackageManager packages;
	/**
	 * Real processes started by run(); tearDown destroys them so none outlive the test.
	 */
	private final List<Process> children = new ArrayList<Process>();
	/**
	 * Grows with each run() call, because setProcesses replaces the whole process list each time;
	 * a test clears it to model killed apps disappearing.
	 */
	private final List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
	private GameAccelerateActivity screen;

	/**
	 * Total memory stays at 1024 MB and only the available amount changes. The shadow is reached
	 * through the application, so the static kill hook can call this without holding an instance.
	 */
	static void setFreeMemory(long mb) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = mb * MB;
		info.totalMem = 1024 * MB;
		ShadowActivityManager shadow = shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
		shadow.setMemoryInfo(info);
	}

	@Before
	public void setUp() throws Exception {
		// ProcessCleaner and ForegroundAppFinder keep static instance fields; nulling them by
		// reflection makes each test create fresh ones instead of reusing objects built in an
		// earlier test.
		for (Object[] holder : new Object[][] { { ProcessCleaner.class, "instance" },
				{ ForegroundAppFinder.class, "instance" } }) {
			Field field = ((Class<?>) holder[0]).getDeclaredField((String) holder[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		// The static flag would otherwise keep whatever value an earlier test left in it.
		AccelerateFlags.needsRefresh = false;
		FreeingActivityManager.killed.clear();
		setFreeMemory(100);
		app = RuntimeEnvironment.getApplication();
		packages = shadowOf(app.getPackageManager());
		// Registers a home activity with MAIN, HOME and DEFAULT, so an intent for the home screen
		// resolves to a launcher package.
		ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		packages.addActivityIfNotPresent(home);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(home, filter);
		// Serves Launcher at this authority, so every shortcut lookup is answered from this test's
		// broadcasts.
		Robolectric.setupContentProvider(Launcher.class, "com.android.launcher.settings");
	}

	@After
	public void tearDown() {
		// Only the newest screen's timer is reachable here, which is why tests that replace screen
		// cancel the old timer themselves first.
		if (screen != null && screen.timer != null) {
			screen.timer.cancel();
		}
		for (Process child : children) {
			child.destroy();
		}
	}

	/** A user app; games and other apps alike, with an apk of sizeMb on storage. */
	private void install(String pkg, String label, int sizeMb) throws Exception {
		// setLength creates a file of exactly sizeMb megabytes, so the size read through sourceDir
		// is known in advance; RACER's 3 MB shows as 3.00 MB.
		File apk = new File(app.getCacheDir(), pkg + ".apk");
		RandomAccessFile file = new RandomAccessFile(apk, "rw");
		file.setLength(sizeMb * MB);
		file.close();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getPath();
		packages.installPackage(info);
		packages.setUnbadgedApplicationIcon(pkg, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		// A Main activity with a LAUNCHER filter makes the app launchable; this is the activity a
		// grid icon tap starts.
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, filter);
	}

	private void installFour() throws Exception {
		install(RACER, "Angry Birds", 3);
		install(CANDY, "Candy Crush", 5);
		install(NOTES, "Notes", 1);
		install(MAIL, "Mail", 2);
	}

	/** A running app backed by a real process that the system would kill first (oom_adj 8). */
	private void run(String pkg) throws Exception {
		// Needs a Unix sleep command. The process idles for 60 seconds, longer than any test, and
		// tearDown destroys it.
		Process child = new ProcessBuilder("sleep", "60").start();
		children.add(child);
		// Process.pid is called reflectively and returns a long, which is narrowed to the int pid
		// that RunningAppProcessInfo takes.
		int pid = ((Long) Process.class.getMethod("pid").invoke(child)).intValue();
		// The pid belongs to a live process, so its /proc entry exists and can be written; the
		// process entry below carries the same pid.
		Files.write(Paths.get("/proc/" + pid + "/oom_score_adj"), "500".getBytes());
		running.add(new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] { pkg }));
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Opens the game screen as the sliding menu does and lets the door animation run out. */
	private ActivityController<GameAccelerateActivity> open() throws Exception {
		ActivityController<GameAccelerateActivity> game = Robolectric.buildActivity(GameAccelerateActivity.class, new Intent(app, GameAccelerateActivity.class)).setup();
		screen = game.get();
		// The grid only appears once the door animation ends, so main looper time advances in 100
		// ms steps for up to 20 seconds. The extra 100 ms afterwards lets work posted after the
		// grid appears run.
		for (int i = 0; i < 200 && screen.findViewById(R.id.game_gridview) == null; i++) {
			idle(100);
		}
		assertNotNull("door opened on the grid", screen.findViewById(R.id.game_gridview));
		idle(100);
		return game;
	}

	/** Handles this process holds open on the given file. */
	private static int openHandles(File file) throws Exception {
		int count = 0;
		// Each entry in /proc/self/fd links to a file this process holds open; comparing canonical
		// paths counts the links to the given file, so 0 means it is closed.
		for (File handle : new File("/proc/self/fd").listFiles()) {
			count += handle.getCanonicalPath().equals(file.getCanonicalPath()) ? 1 : 0;
		}
		return count;
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private List<String> gridLabels() {
		GridView grid = (GridView) screen.findViewById(R.id.game_gridview);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Items are built straight from the adapter rather than read from the laid-out grid,
			// so every entry counts whether or not it is on screen.
			View item = grid.getAdapter().getView(i, null, grid);
			labels.add(((TextView) item.findViewById(R.id.app_name)).getText().toString());
		}
		return labels;
	}

	private View popupItem(int id) {
		// The latest popup must still be showing; the item is looked up in the popup's content
		// view, not in the activity.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	private List<Intent> shortcuts() {
		List<Intent> sent = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (INSTALL.equals(intent.getAction()) || UNINSTALL.equals(intent.getAction())) {
				sent.add(intent);
			}
		}
		return sent;
	}

	private void assertFolderShortcut(Intent sent, String action) {
		assertEquals(action, sent.getAction());
		assertEquals("Game acceleration", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GameFolderOnDesktopActivity.class.getName(), target.getComponent().getClassName());
	}

	@Test
	public void gameScreenScansAppsAndShowsSeededGamesAndFreedToday() throws Exception {
		installFour();
		long now = System.currentTimeMillis();
		ContentValues old = new ContentValues();
		// Two 3 MB records are seeded, one a second old and one three days old, so Freed today
		// must count only the recent one: 3.00 MB, not 6.00 MB.
		old.put("_size", 3 * MB);
		old.put("_date", String.valueOf(now - 1000));
		new HistoricRecordsHelper(app).getWritableDatabase().insert("historic_records", "_id", old);
		old.put("_date", String.valueOf(now - 3 * 86400000L));
		new HistoricRecordsHelper(app).getWritableDatabase().insert("historic_records", "_id", old);

		open();
		int percent = Integer.parseInt(text(R.id.percent));
		assertTrue(percent >= 20 && percent <= 25);
		// The gallery holds all four installed apps, games or not.
		assertEquals(4, screen.gallery.getCount());
		// The scan counter advances through work that needs real time as well as looper time, so
		// the loop sleeps and idles in turn, for about ten seconds at most, until it reads 4/4.
		for (int i = 0; i < 100 && !"4/4".equals(text(R.id.scanning_show)); i++) {
			Thread.sleep(100);
			idle(10);
		}
		assertEquals("4/4", text(R.id.scanning_show));
		assertEquals("Freed today: 3.00 MB", text(R.id.scanning_result_show));
		// Only the two games reach the grid, and apps_size counts the grid, not the four scanned
		// apps.
		assertEquals(Arrays.asList("Angry Birds", "Candy Crush"), gridLabels());
		assertEquals("2", text(R.id.apps_size));
		assertTrue(shown(R.id.has_apps) && shown(R.id.onekey_acceleration));
		assertFalse(shown(R.id.no_apps) || shown(R.id.rescan_layout));
	}

	@Test
	public void noGamesShowsEmptyLineAndRescanRestartsTheScreen() throws Exception {
		install(NOTES, "Notes", 1);
		open();
		assertEquals(0, gridLabels().size());
		assertTrue(shown(R.id.no_apps) && shown(R.id.rescan_layout));
		assertFalse(shown(R.id.has_apps) || shown(R.id.onekey_acceleration));
		assertEquals("Freed today: 0 B", text(R.id.scanning_result_show));
		// The screen must not keep a handle on historic_records.db open after reading today's
		// total.
		assertEquals(0, openHandles(app.getDatabasePath("historic_records.db")));

		screen.findViewById(R.id.rescan).performClick();
		// Rescan finishes this screen and starts a new instance without a transition animation,
		// rather than rescanning in place.
		assertTrue(screen.isFinishing());
		Intent again = shadowOf(screen).getNextStartedActivity();
		assertEquals(GameAccelerateActivity.class.getName(), again.getComponent().getClassName());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
	}

	@Test
	public void gridItemLaunchesGameAndItsPopupCancelsOrShowsDetail() throws Exception {
		installFour();
		open();
		GridView grid = (GridView) screen.findViewById(R.id.game_gridview);
		View first = grid.getAdapter().getView(0, null, grid);
		first.findViewById(R.id.app_icon).performClick();
		assertEquals(RACER, shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());

		first.findViewById(R.id.app_button).performClick();
		popupItem(R.id.game_item_detail).performClick();
		AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
		// The detail dialog reports the 3 MB apk created by install() as 3.00 MB.
		assertTrue(shadowOf(detail).getMessage().toString().contains("3.00 MB"));

		first.findViewById(R.id.app_button).performClick();
		popupItem(R.id.game_accelerate_cancel).performClick();
		// Cancel removes the game from the grid, and the shown count follows it.
		assertEquals(Arrays.asList("Candy Crush"), gridLabels());
		assertEquals("1", text(R.id.apps_size));

		// Uninstalled while the grid still shows it: the tap starts nothing and the screen stays.
		packages.removeActivity(new ComponentName(CANDY, CANDY + ".Main"));
		packages.removePackage(CANDY);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.app_icon).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void gameWithTheDefaultAdaptiveIconIsListedAndStaysSaved() throws Exception {
		install(RACER, "Angry Birds", 3);
		install(CANDY, "Candy Crush", 5);
		// Candy Crush gets the package manager's default icon instead of a bitmap, and it must
		// still be listed.
		packages.setUnbadgedApplicationIcon(CANDY, app.getPackageManager().getDefaultActivityIcon());
		open();
		assertEquals(2, screen.gallery.getCount());
		assertEquals(Arrays.asList("Angry Birds", "Candy Crush"), gridLabels());
		// The first timer is cancelled by hand because tearDown reaches only the newest screen. A
		// new activity instance must then list the same games.
		screen.timer.cancel();
		screen = Robolectric.buildActivity(GameAccelerateActivity.class, new Intent(app, GameAccelerateActivity.class)).setup().get();
		assertEquals(Arrays.asList("Angry Birds", "Candy Crush"), gridLabels());
	}

	@Test
	public void manualAddSavesAnAppThatTheGridShowsOnReturn() throws Exception {
		installFour();
		ActivityController<GameAccelerateActivity> game = open();
		screen.findViewById(R.id.manually_add).performClick();
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertEquals(GameManuallyAddActivity.class.getName(), add.getComponent().getClassName());
		// Pausing and stopping the game screen before building the add screen follows the
		// lifecycle of leaving it; restart and resume below bring it back, and the grid reloads.
		game.pause().stop();

		GameManuallyAddActivity manual = Robolectric.buildActivity(GameManuallyAddActivity.class, add).setup().get();
		idle(100);
		ListView list = (ListView) manual.findViewById(R.id.add_list);
		// The add list offers only the two non-games, with Mail at index 1.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Mail", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		row.findViewById(R.id.tv_add).performClick();
		// The row switches from add to added in place.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_added).getVisibility());
		manual.findViewById(R.id.title_back).performClick();
		assertTrue(manual.isFinishing());

		game.restart().resume();
		assertEquals(Arrays.asList("Angry Birds", "Candy Crush", "Mail"), gridLabels());
		assertEquals("3", text(R.id.apps_size));
	}

	@Test
	public void oneKeyKillsRunningNonGamesRecordsFreedMemoryAndCreatesFolder() throws Exception {
		install(RACER, "Angry Birds", 3);
		install(NOTES, "Notes", 1);
		install(MAIL, "Mail", 2);
		run(NOTES);
		run(MAIL);
		run(RACER);
		open();
		screen.findViewById(R.id.onekey_acceleration).performClick();

		// Only running non-games are killed, in the order they were started; RACER is running too
		// but is a game and is spared.
		assertEquals(Arrays.asList(NOTES, MAIL), FreeingActivityManager.killed);
		assertTrue(shown(R.id.rescan_layout));
		assertFalse(shown(R.id.onekey_acceleration));
		Cursor row = new HistoricRecordsHelper(app).getReadableDatabase().rawQuery("SELECT _size, _date FROM historic_records", null);
		assertTrue(row.moveToFirst());
		// Free memory rose from 100 MB to 140 MB after two kills, so 40 MB is recorded, stamped
		// with the current time.
		assertEquals(40 * MB, row.getLong(0));
		assertTrue(Math.abs(System.currentTimeMillis() - row.getLong(1)) < 60000);

		// The result dialog's folder box starts ticked, so confirming sends exactly one INSTALL
		// broadcast for the folder shortcut.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(1, shortcuts().size());
		assertFolderShortcut(shortcuts().get(0), INSTALL);

		// A game installed since and a killed app running again: the rescan sees both.
		install(CANDY, "Candy Crush", 5);
		// Clearing drops the killed processes, so only the restarted NOTES is running for the
		// rescan.
		running.clear();
		run(NOTES);
		screen.findViewById(R.id.rescan).performClick();
		// The old timer is cancelled before screen is replaced; the new instance is built from the
		// restart intent the rescan sent.
		screen.timer.cancel();
		screen = Robolectric.buildActivity(GameAccelerateActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		idle(100);
		// The 40 MB record from the first run still counts for today.
		assertEquals("Freed today: 40.00 MB", text(R.id.scanning_result_show));
		assertEquals(Arrays.asList("Angry Birds", "Candy Crush"), gridLabels());
		screen.findViewById(R.id.onekey_acceleration).performClick();
		// Only NOTES is running now, so it is killed a second time and the log grows to three
		// entries.
		assertEquals(Arrays.asList(NOTES, MAIL, NOTES), FreeingActivityManager.killed);
	}

	@Test
	public void untickedFolderBoxCreatesNoShortcut() throws Exception {
		installFour();
		open();
		screen.findViewById(R.id.onekey_acceleration).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking the layout unticks the folder box, so confirming sends no shortcut broadcast.
		dialog.findViewById(R.id.create_folder_layout).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(shortcuts().isEmpty());
	}

	@Test
	public void settingsPopupOpensIntroductionsAndFolderIntroAddsTheFolder() throws Exception {
		installFour();
		open();
		screen.findViewById(R.id.title_setting).performClick();
		popupItem(R.id.game_accelerate_introduction).performClick();
		Intent intro = shadowOf(screen).getNextStartedActivity();
		assertEquals(GameAccelerateIntroductionActivity.class.getName(), intro.getComponent().getClassName());
		GameAccelerateIntroductionActivity introScreen = Robolectric.buildActivity(GameAccelerateIntroductionActivity.class, intro).setup().get();
		introScreen.findViewById(R.id.title_back).performClick();
		assertTrue(introScreen.isFinishing());

		screen.findViewById(R.id.title_setting).performClick();
		popupItem(R.id.game_accelerate_folder).performClick();
		Intent folder = shadowOf(screen).getNextStartedActivity();
		GameFolderIntroductionActivity folderIntro = Robolectric.buildActivity(GameFolderIntroductionActivity.class, folder).setup().get();
		assertEquals(View.VISIBLE, folderIntro.findViewById(R.id.add_immediately).getVisibility());
		folderIntro.findViewById(R.id.add_immediately).performClick();
		// Adding sends the INSTALL broadcast and switches the intro to its added state.
		assertFolderShortcut(shortcuts().get(0), INSTALL);
		assertEquals(View.VISIBLE, folderIntro.findViewById(R.id.added_layout).getVisibility());

		// A fresh intro screen asks the fake launcher, which now counts one folder shortcut, so it
		// starts in the added state with the add button gone.
		folderIntro = Robolectric.buildActivity(GameFolderIntroductionActivity.class, folder).setup().get();
		assertEquals(View.GONE, folderIntro.findViewById(R.id.add_immediately).getVisibility());
		assertEquals(View.VISIBLE, folderIntro.findViewById(R.id.added_layout).getVisibility());
	}

	@Test
	public void exitWithRemoveTickedRemovesTheFolderAndLeaves() throws Exception {
		installFour();
		open();
		// One INSTALL broadcast makes the launcher report the folder as present, which is what
		// makes the exit dialog offer removal.
		AccelerateFlags.createShortcut(app, "Game acceleration");
		screen.findViewById(R.id.title_setting).performClick();
		popupItem(R.id.game_accelerate_exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View remove = dialog.findViewById(R.id.close_folder_layout);
		assertEquals(View.VISIBLE, remove.getVisibility());
		// Ticking remove makes confirming send an UNINSTALL after the earlier INSTALL, and the
		// screen then closes.
		remove.performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(2, shortcuts().size());
		assertFolderShortcut(shortcuts().get(1), UNINSTALL);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exitWithoutFolderOffersNoRemovalAndLeaves() throws Exception {
		installFour();
		open();
		screen.findViewById(R.id.title_setting).performClick();
		popupItem(R.id.game_accelerate_exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No INSTALL has been sent, so the launcher reports no folder and the removal option stays
		// hidden; exiting then broadcasts nothing.
		assertEquals(View.GONE, dialog.findViewById(R.id.close_folder_layout).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(shortcuts().isEmpty());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void desktopFolderFromTheShortcutListsTheSavedGames() throws Exception {
		// No game screen is opened in this test, so after the reset the folder must find the two
		// games on its own.
		AccelerateManager.reset();
		installFour();
		AccelerateFlags.createShortcut(app, "Game acceleration");
		// The folder is opened with the exact intent the shortcut carries, as a tap on the desktop
		// icon would open it.
		Intent fromLauncher = shortcuts().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		GameFolderOnDesktopActivity folder = Robolectric.buildActivity(GameFolderOnDesktopActivity.class, fromLauncher).setup().get();
		GridView grid = (GridView) folder.findViewById(R.id.folder_gridView);
		// Only the two games appear, with Candy Crush second.
		assertEquals(2, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(1, null, grid);
		assertEquals("Candy Crush", ((TextView) item.findViewById(R.id.app_name)).getText().toString());
	}
}
