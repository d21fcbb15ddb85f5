/*
 * Drives OneKeyExamActivity under Robolectric from scan to clean, seeding the phone with real
 * files under external storage, shadowed package entries and a real child process so that every
 * result row has something to report. open() builds the screen and steps the main looper until the
 * button shows the stop text, and waitForScan() steps it one task at a time until that text goes
 * away, then lets the score circle settle. Assertions read the rows' TextViews, the score drawn
 * into tv_points, the files left on disk, the package the activity manager was asked to kill and
 * the size recorded by FreeingPackageManager. Static singletons and the recorded size are reset
 * before each test, and child processes are killed after it.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ApplicationPackageManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.appmanager.AppManagerActivity;
import com.zenlanor.cma.doctoroptim.processclean.RunningAppsTestBase.ProcMemoryActivityManager;
import com.zenlanor.cma.doctoroptim.util.CacheManager;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ProcMemoryActivityManager.class, OneKeyExamActivityTest.FreeingPackageManager.class },
		qualifiers = "w360dp-h900dp")
public class OneKeyExamActivityTest {
	/** The package manager, which records how much storage a clean asks it to free. */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class FreeingPackageManager extends ShadowApplicationPackageManager {
		/**
		 * Size passed to the last freeStorageAndNotify call; it is static and read through the
		 * class, so setUp zeroes it for every test, and the garbage clear test expects
		 * Long.MAX_VALUE here.
		 */
		static long requested;

		@Implementation
		protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
			requested = size;
		}
	}

	// Package of the seeded user app; every kill assertion expects exactly this name.
	private static final String MUSIC = "com.example.music";
	// Child processes started by seedFindings, kept so tearDown can kill them before their
	// 120-second sleep ends.
	private final List<Process> children = new ArrayList<Process>();
	private Application app;
	private File root;
	private OneKeyExamActivity exam;
	// Expected size text for the empty folder, worked out in seedFindings from what the file
	// system reports.
	private String dirSize;

	@Before
	public void setUp() throws Exception {
		// Clears ProcessCleaner's static instance field by reflection so nothing it held from an
		// earlier test carries into this one; CacheManager.reset does the same for the cache
		// results.
		Field instance = ProcessCleaner.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		CacheManager.reset();
		FreeingPackageManager.requested = 0;
		app = RuntimeEnvironment.getApplication();
		root = Environment.getExternalStorageDirectory();
		// A 5000-byte media file present in every test; it is not junk, so the garbage clear must
		// leave it, and the nothing-found test must not count it.
		file(new File(root, "Music/song.mp3"), 5000);
	}

	@After
	public void tearDown() {
		for (Process child : children) {
			child.destroyForcibly();
		}
	}

	/**
	 * A running user app with 3 MB of cache, a system app with 512 KB of cache (asked last), a log, a
	 * temp file, an empty folder and a loose APK.
	 */
	private void seedFindings() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = MUSIC;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = MUSIC;
		info.applicationInfo.nonLocalizedLabel = "Music";
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		// The APK file is 7000 bytes, which the software row reports as 7000 / 1024 = 6.84 KB of
		// user apps.
		info.applicationInfo.sourceDir = file(new File(app.getCacheDir(), "music.apk"), 7000).getPath();
		PackageStats stats = new PackageStats(MUSIC);
		// 3 << 20 is 3 MB; added to the 512 KB below, the garbage row shows System cache: 3.50 MB.
		stats.cacheSize = 3 << 20;
		shadowOf(app.getPackageManager()).addPackage(info, stats);
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.example.maps";
		maps.applicationInfo = new ApplicationInfo();
		maps.applicationInfo.packageName = maps.packageName;
		// Flagged as a system app, so it is not counted in the software row's single user app, yet
		// its cache still adds to the system cache total.
		maps.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED;
		stats = new PackageStats(maps.packageName);
		stats.cacheSize = 512 << 10;
		shadowOf(app.getPackageManager()).addPackage(maps, stats);
		// A real sleeping process gives the scan a live pid to measure, which is why the
		// running-process size is matched by a pattern rather than a fixed value; writing its
		// oom_score_adj needs a Linux /proc.
		Process child = new ProcessBuilder("sleep", "120").start();
		children.add(child);
		int pid = (int) child.pid();
		try (FileWriter writer = new FileWriter("/proc/" + pid + "/oom_score_adj")) {
			writer.write("500");
		}
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The shadowed activity manager lists that pid under the music package, so clearing the
		// process row is expected to kill MUSIC.
		shadowOf(am).setProcesses(Collections.singletonList(
				new ActivityManager.RunningAppProcessInfo(MUSIC, pid, new String[] { MUSIC })));
		file(new File(root, "logs/crash.log"), 2048);
		file(new File(root, "cache/part.tmp"), 1024);
		new File(root, "empty").mkdirs();
		// A directory's length depends on the file system; when it reports 0, the expected text
		// falls back to 1024 bytes, which is 1.00 KB.
		long dir = new File(root, "empty").length();
		dirSize = FileSizeFormatter.formatSize(dir == 0 ? 1024 : dir);
		// 4096 bytes gives 1 APK files: 4.00 KB; the garbage clear leaves this file, and it is
		// only deleted through the app manager.
		file(new File(root, "Download/old.apk"), 4096);
	}

	// Returns the package last handed to killBackgroundProcesses, as Robolectric's shadow activity
	// manager records it, or null if there was none.
	private String killed() {
		return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
	}

	// Creates the parent folders first, then writes size zero bytes, so the file's length is
	// exactly size.
	private static File file(File f, int size) throws Exception {
		f.getParentFile().mkdirs();
		return Files.write(f.toPath(), new byte[size]).toFile();
	}

	private static void idle(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Opens the screen as the main screen does and runs its delayed start of the scan. */
	private void open() {
		exam = Robolectric.buildActivity(OneKeyExamActivity.class).setup().get();
		// The scan starts after a delay, so tasks run one at a time until the button switches to
		// the stop text that marks a running scan.
		while (!text(R.id.button).equals(app.getString(R.string.onekey_examination_stop))) {
			shadowOf(getMainLooper()).runOneTask();
		}
	}

	/** Runs the main looper until the scan has ended and the score circle has settled. */
	private void waitForScan() throws Exception {
		// The deadline is in wall time, since the scan runs on its own thread while this loop
		// sleeps between looper tasks.
		long end = System.currentTimeMillis() + 20000L;
		while (text(R.id.button).equals(app.getString(R.string.onekey_examination_stop))) {
			if (System.currentTimeMillis() > end) {
				fail("scan did not end");
			}
			// One task at a time, so that the scan thread is never behind the answers it waits for.
			shadowOf(getMainLooper()).runOneTask();
			Thread.sleep(2L);
		}
		// After the button changes, 1100 ms of looper time lets the score circle finish; the tests
		// wait the same amount after each clear before reading the score.
		idle(1100);
	}

	private void startAndScan() throws Exception {
		open();
		waitForScan();
	}

	private String text(int id) {
		return ((TextView) exam.findViewById(id)).getText().toString();
	}

	private List<String> lines(int id) {
		ViewGroup group = exam.findViewById(id);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			lines.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return lines;
	}

	/** Draws the score circle, which writes the score into the text under it. */
	private int score() {
		exam.findViewById(R.id.my_circle).draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
		// The text holds the score plus the circle_point string; removing that string leaves only
		// the number, such as 88 after the full scan.
		return Integer.parseInt(text(R.id.tv_points).replace(app.getString(R.string.circle_point), ""));
	}

	private int scoreColor() {
		Spanned points = (Spanned) ((TextView) exam.findViewById(R.id.tv_points)).getText();
		// Colour of the span on the first character; the first test expects opaque green,
		// 0xFF00FF00, for a score of 88.
		return points.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor();
	}

	private void click(int id) {
		exam.findViewById(id).performClick();
		// Lets 100 ms of looper time pass so that work posted by the click has run before the
		// caller asserts.
		idle(100);
	}

	private String freed() {
		String line = lines(R.id.mobile_acceleration_result).get(0);
		// Takes the size at the end of the first process line: for 1 running processes use 12.34
		// MB, length - 4 lands on the final digit, and the last space before it precedes 12.34, so
		// 12.34 MB is returned.
		return line.substring(line.lastIndexOf(' ', line.length() - 4) + 1);
	}

	@Test
	public void examinationReportsEveryRowAndLowersTheScore() throws Exception {
		seedFindings();
		open();
		assertEquals(View.VISIBLE, exam.findViewById(R.id.my_scroll_circle).getVisibility());
		assertEquals(View.VISIBLE, exam.findViewById(R.id.mobile_acceleration_scanning).getVisibility());
		assertEquals(View.VISIBLE, exam.findViewById(R.id.garbage_removal_scanning).getVisibility());
		assertEquals(View.VISIBLE, exam.findViewById(R.id.software_management_scanning).getVisibility());
		waitForScan();
		assertTrue(lines(R.id.mobile_acceleration_result).toString(),
				lines(R.id.mobile_acceleration_result).get(0).matches("1 running processes use [0-9.]+ (KB|MB)"));
		assertEquals(Arrays.asList("System cache: 3.50 MB", "1 log files: 2.00 KB", "1 empty folders: " + dirSize,
				"1 temp files: 1.00 KB"), lines(R.id.garbage_removal_result));
		assertEquals(Arrays.asList("1 APK files: 4.00 KB", "1 user apps installed: 6.84 KB"),
				lines(R.id.software_management_result));
		// Running processes cost 5 points and the junk 7, so the score is 100 - 5 - 7 = 88; the
		// APK and the user app do not lower it, since the clear tests reach 100 without touching
		// them.
		assertEquals(100 - 5 - 7, score());
		assertEquals(0xFF00FF00, scoreColor());
		assertEquals(app.getString(R.string.onekey_examination_opti), text(R.id.button));
		assertEquals(app.getString(R.string.onekey_examination_suggestion), text(R.id.scanning_path));
		assertEquals(View.INVISIBLE, exam.findViewById(R.id.my_scroll_circle).getVisibility());
		assertEquals(View.VISIBLE, exam.findViewById(R.id.mobile_acceleration_button_clear).getVisibility());
		assertEquals(View.VISIBLE, exam.findViewById(R.id.garbage_removal_button_clear).getVisibility());
		assertEquals(View.VISIBLE, exam.findViewById(R.id.software_management_button_feedback).getVisibility());
	}

	@Test
	public void rowClearsKillAndDeleteThenRaiseTheScore() throws Exception {
		seedFindings();
		startAndScan();
		// Read before the clear, because the clear replaces the row with the closed-process text,
		// which must repeat this same size.
		String freed = freed();
		click(R.id.mobile_acceleration_button_clear);
		assertEquals(MUSIC, killed());
		assertEquals(Arrays.asList("1 processes closed, " + freed + " freed"), lines(R.id.mobile_acceleration_result));
		assertEquals(View.VISIBLE, exam.findViewById(R.id.mobile_acceleration_scanned).getVisibility());
		idle(1100);
		// Only the 7 junk points remain once the process row is cleared.
		assertEquals(100 - 7, score());

		click(R.id.garbage_removal_button_clear);
		assertFalse(new File(root, "logs/crash.log").exists());
		assertFalse(new File(root, "cache/part.tmp").exists());
		assertFalse(new File(root, "empty").exists());
		assertTrue(new File(root, "Music/song.mp3").exists());
		assertTrue(new File(root, "Download/old.apk").exists());
		// The cache clean asks the package manager to free Long.MAX_VALUE bytes, which
		// FreeingPackageManager recorded.
		assertEquals(Long.MAX_VALUE, FreeingPackageManager.requested);
		assertEquals(Arrays.asList("System cache cleaned: 3.50 MB", "Log files removed: 2.00 KB",
				"Empty folders removed: " + dirSize, "Temp files removed: 1.00 KB"), lines(R.id.garbage_removal_result));
		idle(1100);
		// With both rows cleared, the score is back to 100 and the button offers completion.
		assertEquals(100, score());
		assertEquals(app.getString(R.string.onekey_examination_complete), text(R.id.button));
		assertEquals(app.getString(R.string.onekey_examination_after_clean_tips), text(R.id.scanning_path));
	}

	@Test
	public void optimizeClearsBothRowsThenCompleteCloses() throws Exception {
		seedFindings();
		startAndScan();
		// A single optimize click clears both rows, as the kill and the deleted files show.
		click(R.id.button);
		assertEquals(MUSIC, killed());
		assertFalse(new File(root, "logs/crash.log").exists());
		assertFalse(new File(root, "cache/part.tmp").exists());
		assertEquals("Temp files removed: 1.00 KB", lines(R.id.garbage_removal_result).get(3));
		assertTrue(lines(R.id.mobile_acceleration_result).get(0).startsWith("1 processes closed"));
		idle(1100);
		assertEquals(100, score());
		assertEquals(app.getString(R.string.onekey_examination_complete), text(R.id.button));
		// The second click, now on the complete button, finishes the screen.
		click(R.id.button);
		assertTrue(exam.isFinishing());
	}

	@Test
	public void optimizeAfterOneRowClearDoesNotCountItTwice() throws Exception {
		seedFindings();
		startAndScan();
		click(R.id.mobile_acceleration_button_clear);
		// Optimize after the process row was already cleared must still end at exactly 100, with
		// that row's 5 points counted only once.
		click(R.id.button);
		idle(1100);
		assertEquals(100, score());
		assertEquals(MUSIC, killed());
		assertEquals(app.getString(R.string.onekey_examination_complete), text(R.id.button));
	}

	@Test
	public void softwareRowRoundTripsThroughTheAppManager() throws Exception {
		seedFindings();
		startAndScan();
		click(R.id.software_management);
		// The row is started for a result with the exam action and the list of APK files found,
		// here only old.apk.
		Intent intent = shadowOf(exam).getNextStartedActivityForResult().intent;
		assertEquals("action_launch_appman_exam", intent.getAction());
		assertEquals(AppManagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, ((List) intent.getSerializableExtra("uninstalled_apk")).size());

		AppManagerActivity manager = Robolectric.buildActivity(AppManagerActivity.class, intent).setup().get();
		// Gives the app manager 1000 ms of looper time to fill its list before the rows are
		// searched.
		idle(1000);
		ExpandableListView list = manager.findViewById(R.id.apkfile_lv);
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.name);
			// APK rows show the file name without its extension, so old.apk is listed as old.
			if (name != null && name.getText().toString().equals("old")) {
				row = list.getChildAt(i);
			}
		}
		list.performItemClick(row, list.getPositionForView(row), 0);
		idle(10);
		// The negative button of the dialog opened by the row click deletes the file, as the check
		// after leaving the app manager shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		manager.findViewById(R.id.title_back).performClick();
		assertFalse(new File(root, "Download/old.apk").exists());
		// Hands the app manager's result back to the exam screen as the framework would; after
		// that, the software row must report no APK files.
		shadowOf(exam).receiveResult(intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
		idle(100);
		assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
		assertEquals(Arrays.asList("No APK files", "1 user apps installed: 6.84 KB"),
				lines(R.id.software_management_result));
	}

	@Test
	public void stopWhileScanningCancelsAndCloses() throws Exception {
		seedFindings();
		open();
		// Stop during a scan closes the screen at once; waitForScan then steps the looper until
		// the button leaves the stop text before the next screen is opened.
		exam.findViewById(R.id.button).performClick();
		assertTrue(exam.isFinishing());
		waitForScan();

		open();
		// The title back button closes the screen in the same way.
		exam.findViewById(R.id.onekeyexamination_title_back).performClick();
		assertTrue(exam.isFinishing());
		waitForScan();
	}

	@Test
	public void examinerWithNobodyListeningScansToItsEnd() throws Exception {
		startAndScan();
		List<Throwable> errors = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions from any thread, the scan thread included; the previous handler is
		// restored in finally so that later tests are unaffected.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
		try {
			// An examiner built directly on the fragment manager, with no screen listening to it,
			// must scan to its end without throwing.
			new OneKeyExaminer(exam.getSupportFragmentManager()).startScan();
			long end = System.currentTimeMillis() + 20000L;
			// Runs until no ScanThread is alive or 20 seconds pass; the loop itself never fails,
			// so any problem shows up only in the error list.
			while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof ScanThread)
					&& System.currentTimeMillis() < end) {
				shadowOf(getMainLooper()).runOneTask();
				Thread.sleep(2L);
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(Collections.emptyList(), errors);
	}

	@Test
	public void examinationOpenedAgainAfterBackWaitsForEveryCache() throws Exception {
		seedFindings();
		startAndScan();
		// Back, then a new screen on the same phone: the second scan must again wait for both
		// cache answers, so the total is still 3.50 MB.
		exam.onBackPressed();
		startAndScan();
		assertEquals("System cache: 3.50 MB", lines(R.id.garbage_removal_result).get(0));
	}

	@Test
	public void examinationWithNothingFoundIsComplete() throws Exception {
		startAndScan();
		// With only the song file on the phone, every row reports nothing and the score is 100, so
		// the button goes straight to completion.
		assertEquals(Arrays.asList("0 running processes use 0 B"), lines(R.id.mobile_acceleration_result));
		assertEquals(Arrays.asList("No system cache", "No log files", "No empty folders", "No temp files"),
				lines(R.id.garbage_removal_result));
		assertEquals(Arrays.asList("No APK files"), lines(R.id.software_management_result));
		assertEquals(100, score());
		assertEquals(app.getString(R.string.onekey_examination_complete), text(R.id.button));
		assertEquals(View.VISIBLE, exam.findViewById(R.id.mobile_acceleration_scanned).getVisibility());
		assertEquals(View.VISIBLE, exam.findViewById(R.id.garbage_removal_scanned).getVisibility());
		click(R.id.button);
		assertTrue(exam.isFinishing());
	}
}
