/*
 * Robolectric tests of the app manager screen. setUp installs three user apps and one system app
 * with known sizes and install times, and places four apk files on external storage, two of them
 * with parseable package info. Helpers advance the paused main looper in 5 ms steps, wait for the
 * apk scan and find rows by text. The tests drive taps, dialogs and package broadcasts, then check
 * list groups, counts and the bottom button's text.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AppManagerActivityTest {
	private Application app;
	private ShadowPackageManager packages;
	private File root;
	private File alphaApk;
	private File zetaApk;

	@Before
	public void setUp() throws Exception {
		// With the Choreographer paused, frames and animations only advance when idle moves the
		// looper clock.
		ShadowChoreographer.setPaused(true);
		app = RuntimeEnvironment.getApplication();
		packages = shadowOf(app.getPackageManager());
		root = Environment.getExternalStorageDirectory();
		// The sizes give the default order Alpha 3000, Gamma 2000, Beta 1000, and the install
		// times 100, 300, 200 give the date order Beta, Gamma, Alpha. Sys carries the system flag
		// and is left out of the uninstall list.
		install("com.example.alpha", "Alpha", 3000, 100L, 0);
		install("com.example.beta", "Beta", 1000, 300L, 0);
		install("com.example.gamma", "Gamma", 2000, 200L, 0);
		install("com.example.sys", "Sys", 500, 400L, ApplicationInfo.FLAG_SYSTEM);
		// Only alpha.apk and zeta.apk get archive info. Alpha matches an installed package and
		// lands under Installed, while Zeta does not. junk and mid have no info and are shown by
		// their file names.
		alphaApk = apk("Download/alpha.apk", 2000, "com.example.alpha", "Alpha");
		zetaApk = apk("games/zeta.apk", 5000, "com.example.zeta", "Zeta");
		apk("a/b/junk.apk", 4000, null, null);
		apk("a/mid.apk", 6000, null, null);
	}

	private void install(String pkg, String label, int size, long installed, int flags) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Installed version 2 is above the archives' version 1, which is why the Alpha apk row
		// ends with the old-version text.
		info.versionCode = 2;
		info.firstInstallTime = installed;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		// sourceDir points at a real file of the given length, so each app has a measurable size,
		// and the three user apps add up to 6000.
		info.applicationInfo.sourceDir = file(new File(app.getCacheDir(), pkg + ".apk"), size).getPath();
		packages.installPackage(info);
	}

	private File apk(String path, int size, String pkg, CharSequence label) throws Exception {
		File f = file(new File(root, path), size);
		if (pkg != null) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.versionCode = 1;
			info.versionName = "1.0";
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.nonLocalizedLabel = label;
			// Registers parse results for this path, so reading the file as an archive returns
			// this info.
			packages.setPackageArchiveInfo(f.getPath(), info);
		}
		return f;
	}

	private static File file(File f, int size) throws Exception {
		f.getParentFile().mkdirs();
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			// setLength gives a file of exactly size bytes without writing any content.
			raf.setLength(size);
		}
		return f;
	}

	private static void idle(long ms) {
		// Moves the clock in 5 ms steps, not one jump, so delayed posts and frames run in order as
		// they fall due; a value that is not a multiple of 5 rounds up, so 12 runs 15 ms.
		for (long t = 0; t < ms; t += 5) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5));
		}
	}

	private AppManagerActivity start(Intent intent) {
		AppManagerActivity a = Robolectric.buildActivity(AppManagerActivity.class, intent).setup().get();
		// 50 ms lets the post-setup messages run without reaching the delayed scan start, which
		// the first test shows has not fired at 550 ms but has by 700 ms.
		idle(50);
		return a;
	}

	private AppManagerActivity startScanned() throws Exception {
		AppManagerActivity a = start(new Intent(app, AppManagerActivity.class));
		scan(a);
		return a;
	}

	private static void scan(AppManagerActivity a) throws Exception {
		// 650 ms gets past the delayed scan start. The scan then proceeds while this thread sleeps
		// in real time until dataManager reports it done, and 100 ms more let the results be
		// posted and drawn.
		idle(650);
		while (a.dataManager.isApkScanning()) {
			Thread.sleep(5);
		}
		idle(100);
	}

	private static ListView loadInstalled(AppManagerActivity a) throws Exception {
		// Switching to the second tab loads the installed list, which fills in later; the loop
		// waits up to 500 rounds of 10 ms of real time plus 10 ms of clock for its adapter.
		a.findViewById(R.id.tab_two).performClick();
		ListView list = a.findViewById(android.R.id.list);
		for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			idle(10);
		}
		idle(100);
		return list;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> names(View list) {
		List<String> names = new ArrayList<String>();
		// Only rows holding a name text are counted, so group headers are skipped; only attached
		// children, the rows currently laid out, are read.
		for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
			TextView name = ((android.view.ViewGroup) list).getChildAt(i).findViewById(R.id.name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	private static List<String> titles(ExpandableListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.apkfile_tv_title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	private static View row(View list, int id, String prefix) {
		for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
			View child = ((android.view.ViewGroup) list).getChildAt(i);
			TextView t = child.findViewById(id);
			// A prefix match lets "Installed" find "Installed (1)" without knowing the count, and
			// it cannot match "Not installed (3)"; the first match wins.
			if (t != null && t.getText().toString().startsWith(prefix)) {
				return child;
			}
		}
		throw new AssertionError(prefix + " not shown");
	}

	private static void tapRight(View list, View row) {
		// Taps 5 px from the list's right edge, at the row's vertical middle, which these tests
		// use to toggle a row or group checkbox without opening the row.
		float x = list.getWidth() - 5;
		float y = row.getTop() + row.getHeight() / 2f;
		// A down and an up 10 ms apart at the same point form a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle(50);
	}

	private static void clickRow(ExpandableListView list, String name) {
		View row = row(list, R.id.name, name);
		list.performItemClick(row, list.getPositionForView(row), 0);
		idle(10);
	}

	private static ExpandableListView apkList(Activity a) {
		return a.findViewById(R.id.apkfile_lv);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle(100);
	}

	private static void bottom(Activity a) {
		a.findViewById(R.id.delete).performClick();
		idle(10);
	}

	private Intent nextStarted() {
		// Each call takes and removes the next recorded activity start, so successive calls see
		// the starts in order.
		return shadowOf(app).getNextStartedActivity();
	}

	private void broadcast(String action, String pkg) {
		// The package: URI carries the package name the screen acts on.
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
		idle(10);
	}

	@Test
	public void screenShowsApkTabAndStartsScanAfter600ms() {
		AppManagerActivity a = start(new Intent(app, AppManagerActivity.class));
		assertEquals(app.getString(R.string.soft_manager), text(a, R.id.title));
		assertEquals(0, ((android.support.v4.view.ViewPager) a.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_tab_one).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.iv_tab_two).getVisibility());
		assertEquals(app.getResources().getColor(R.color.b6a), ((TextView) a.findViewById(R.id.tab_one_text)).getCurrentTextColor());
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_setting).getVisibility());
		assertEquals(app.getString(R.string.rabbishclear_btn_cancel), text(a, R.id.delete));
		// This brings the clock to 550 ms since setup, still before the scan; the next step brings
		// it to 700 ms.
		idle(500);
		assertFalse(a.scanStarted);
		idle(150);
		assertTrue(a.scanStarted);
	}

	@Test
	public void apkScanSortsFilesIntoGroupsAndSummarises() throws Exception {
		AppManagerActivity a = start(new Intent(app, AppManagerActivity.class));
		final List<String> shown = new ArrayList<String>();
		((TextView) a.findViewById(R.id.apkfile_tv_path)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				shown.add(s.toString());
			}

			public void afterTextChanged(Editable s) {
			}
		});
		scan(a);
		assertTrue(shown.contains(app.getString(R.string.rabbishclear_scanning_lable) + root.getName()));
		ExpandableListView list = apkList(a);
		// Only Alpha is both an apk file and installed; Zeta, junk and mid are not installed, and
		// Beta, Gamma and Sys have no apk file.
		assertEquals(Arrays.asList("Installed (1)", "Not installed (3)"), titles(list));
		assertTrue(names(list).containsAll(Arrays.asList("Alpha", "Zeta", "junk", "mid")));
		assertTrue(((TextView) row(list, R.id.name, "Alpha").findViewById(R.id.size)).getText().toString()
				.endsWith(app.getString(R.string.appmanager_old_version)));
		// "4 packages" counts all four apk files found.
		assertTrue(text(a, R.id.apkfile_tv_path).startsWith("4 packages, "));
		assertEquals(app.getString(R.string.delete_button_no_text), text(a, R.id.delete));
	}

	@Test
	public void apkScanWithNothingFoundShowsEmptyView() throws Exception {
		// Removing every apk before startup leaves the scan nothing to list.
		for (File f : new File[] {alphaApk, zetaApk, new File(root, "a/b/junk.apk"), new File(root, "a/mid.apk")}) {
			f.delete();
		}
		AppManagerActivity a = startScanned();
		idle(300);
		assertEquals(View.VISIBLE, a.findViewById(R.id.apkfile_empty).getVisibility());
		// When nothing is found, the apk list is no longer in the view tree and only the empty
		// view shows.
		assertNull(a.findViewById(R.id.apkfile_lv));
		assertTrue(text(a, R.id.apkfile_tv_path).startsWith("0 packages, "));
	}

	@Test
	public void apkWithStyledLabelIsListed() throws Exception {
		// A styled label with bold markup must still be listed under its plain text, giving five
		// uninstalled apks.
		apk("Download/styled.apk", 3000, "com.example.styled", Html.fromHtml("<b>Styled</b>"));
		ExpandableListView list = apkList(startScanned());
		assertEquals(Arrays.asList("Installed (1)", "Not installed (4)"), titles(list));
		assertTrue(names(list).contains("Styled"));
	}

	@Test
	public void updatesBeforeTheScreenIsShownAreKept() throws Exception {
		// The activity is created but not started, so the removal broadcast and the whole scan
		// happen before the screen is shown, and their results must survive to the first draw.
		ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class).create();
		AppManagerActivity a = controller.get();
		packages.removePackage("com.example.beta");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.beta");
		a.dataManager.startApkScan();
		scan(a);
		controller.start().postCreate(null).resume().visible();
		idle(700);
		ExpandableListView list = apkList(a);
		assertEquals(Arrays.asList("Installed (1)", "Not installed (3)"), titles(list));
		assertTrue(names(list).containsAll(Arrays.asList("Alpha", "Zeta", "junk", "mid")));
		// Beta was removed before the installed list was ever built, so it does not appear.
		assertEquals(Arrays.asList("Alpha", "Gamma"), names(loadInstalled(a)));
	}

	@Test
	public void apkRowDialogInstallsAndDeletes() throws Exception {
		AppManagerActivity a = startScanned();
		ExpandableListView list = apkList(a);
		clickRow(list, "Zeta");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Zeta", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains(zetaApk.getPath()));
		assertEquals(app.getString(R.string.item_install), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(zetaApk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// Simulates the system reporting Zeta's install, which moves Zeta from Not installed to
		// Installed.
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.zeta");
		idle(100);
		assertEquals(Arrays.asList("Installed (2)", "Not installed (2)"), titles(list));

		clickRow(list, "Alpha");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.appmanager_dialog_btn_replace), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// On an apk dialog, the negative button deletes the file: Alpha leaves the list, and the
		// package count drops from 4 to 3.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		idle(100);
		assertFalse(alphaApk.exists());
		assertFalse(names(list).contains("Alpha"));
		assertEquals(Arrays.asList("Installed (1)", "Not installed (2)"), titles(list));
		assertTrue(text(a, R.id.apkfile_tv_path).startsWith("3 packages, "));
	}

	@Test
	public void apkInstalledIntoSelectedGroupJoinsItUnchecked() throws Exception {
		AppManagerActivity a = startScanned();
		ExpandableListView list = apkList(a);
		// Selects the whole Installed group before Zeta joins it.
		tapRight(list, row(list, R.id.apkfile_tv_title, "Installed"));
		clickRow(list, "Zeta");
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.zeta");
		idle(100);
		// A row that joins a selected group starts unchecked, so the group checkbox clears while
		// Alpha stays selected and the count stays at 1.
		assertFalse(row(list, R.id.name, "Zeta").findViewById(R.id.checkview).isSelected());
		assertTrue(row(list, R.id.name, "Alpha").findViewById(R.id.checkview).isSelected());
		assertFalse(row(list, R.id.apkfile_tv_title, "Installed").findViewById(R.id.apkfile_cb).isSelected());
		assertEquals(app.getString(R.string.delete_button_text, 1), text(a, R.id.delete));
	}

	@Test
	public void selectAndBatchDeleteApks() throws Exception {
		AppManagerActivity a = startScanned();
		// With nothing selected, the bottom button only shows a toast.
		bottom(a);
		assertEquals(app.getString(R.string.delete_no_content), ShadowToast.getTextOfLatestToast());

		ExpandableListView list = apkList(a);
		tapRight(list, row(list, R.id.name, "Alpha"));
		assertEquals(app.getString(R.string.delete_button_text, 1), text(a, R.id.delete));
		assertTrue(row(list, R.id.name, "Alpha").findViewById(R.id.checkview).isSelected());
		// The group tap adds its three rows to Alpha, making 4; deselecting mid then leaves Alpha,
		// Zeta and junk, making 3.
		tapRight(list, row(list, R.id.apkfile_tv_title, "Not installed"));
		assertEquals(app.getString(R.string.delete_button_text, 4), text(a, R.id.delete));
		tapRight(list, row(list, R.id.name, "mid"));
		assertEquals(app.getString(R.string.delete_button_text, 3), text(a, R.id.delete));

		bottom(a);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_delete_title_info), shadowOf(confirm).getTitle().toString());
		// Confirming deletes the three selected files, and mid, left unselected, stays as the only
		// row.
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		idle(100);
		assertFalse(alphaApk.exists());
		assertFalse(zetaApk.exists());
		assertTrue(new File(root, "a/mid.apk").exists());
		assertEquals(Arrays.asList("mid"), names(list));
		assertEquals(app.getString(R.string.delete_button_no_text), text(a, R.id.delete));
	}

	@Test
	public void uninstallTabListsUserAppsAndUninstalls() throws Exception {
		AppManagerActivity a = startScanned();
		ListView list = loadInstalled(a);
		// The default order is by descending size (Alpha 3000, Gamma 2000, Beta 1000), and the
		// system app is not listed.
		assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), names(list));
		assertTrue(text(a, R.id.path).startsWith("3 apps installed, "));
		assertEquals(app.getString(R.string.uninstall), text(a, R.id.delete));
		bottom(a);
		assertEquals(app.getString(R.string.appmanager_select_no_item), ShadowToast.getTextOfLatestToast());

		// click_view only toggles selection, while a row click starts an uninstall for that one
		// app.
		row(list, R.id.name, "Beta").findViewById(R.id.click_view).performClick();
		assertEquals(app.getString(R.string.uninstall_number, 1), text(a, R.id.delete));
		bottom(a);
		Intent delete = nextStarted();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals(Uri.parse("package:com.example.beta"), delete.getData());

		View gamma = row(list, R.id.name, "Gamma");
		list.performItemClick(gamma, list.getPositionForView(gamma), 0);
		idle(10);
		assertEquals(Uri.parse("package:com.example.gamma"), nextStarted().getData());

		// A removal flagged EXTRA_REPLACING is an update, so Gamma stays; the plain removal of
		// Beta drops it, and the button returns to plain uninstall.
		Intent replacing = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gamma"));
		app.sendBroadcast(replacing.putExtra(Intent.EXTRA_REPLACING, true));
		idle(10);
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.beta");
		idle(100);
		assertEquals(Arrays.asList("Alpha", "Gamma"), names(list));
		assertTrue(text(a, R.id.path).startsWith("2 apps installed, "));
		assertEquals(app.getString(R.string.uninstall), text(a, R.id.delete));
	}

	@Test
	public void sortPopupReordersBothListsAndKeepsChoiceDuringScan() throws Exception {
		AppManagerActivity a = start(new Intent(app, AppManagerActivity.class));
		// A sort chosen before the scan must still apply when the results arrive.
		a.findViewById(R.id.title_setting).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.sort_name).performClick();
		assertFalse(popup.isShowing());
		scan(a);
		// junk and mid sort before Zeta, so the name order ignores case.
		assertEquals(Arrays.asList("Alpha", "junk", "mid", "Zeta"), names(apkList(a)));
		ListView list = loadInstalled(a);
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names(list));

		a.findViewById(R.id.title_setting).performClick();
		popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.sort_date).performClick();
		idle(100);
		// The date sort puts the latest install first: Beta 300, Gamma 200, Alpha 100.
		assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), names(list));

		a.findViewById(R.id.title_setting).performClick();
		popup = shadowOf(app).getLatestPopupWindow();
		// Choosing the current sort again closes the popup and leaves the order unchanged.
		popup.getContentView().findViewById(R.id.sort_date).performClick();
		assertFalse(popup.isShowing());
		assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), names(list));
	}

	@Test
	public void backReturnsChangedListsAndInstalledCount() throws Exception {
		AppManagerActivity a = startScanned();
		// Leaving with nothing changed returns RESULT_CANCELED.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

		a = startScanned();
		clickRow(apkList(a), "Zeta");
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		loadInstalled(a);
		a.findViewById(R.id.title_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		// After Zeta is deleted, Alpha remains as the installed apk and junk and mid as the
		// uninstalled ones; the three user apps total 3000 + 1000 + 2000 = 6000 bytes.
		assertEquals(1, ((List) result.getSerializableExtra("installed_apk")).size());
		assertEquals(2, ((List) result.getSerializableExtra("uninstalled_apk")).size());
		assertEquals(3, result.getIntExtra("installed_app_count", 0));
		assertEquals(6000L, result.getLongExtra("installed_app_size", 0));
	}

	@Test
	public void examEntryShowsGivenListsWithoutScanning() throws Exception {
		JunkItem kept = new JunkItem();
		kept.appName = "Kept";
		kept.packageName = "com.example.alpha";
		kept.path = alphaApk.getPath();
		JunkItem loose = new JunkItem();
		loose.appName = "Loose";
		loose.packageName = "com.example.zeta";
		loose.path = zetaApk.getPath();
		// The exam action hands over both lists ready-made, so the screen shows them and does not
		// start a scan even after 1 s.
		Intent intent = new Intent("action_launch_appman_exam").setClass(app, AppManagerActivity.class)
				.putExtra("installed_apk", new ArrayList<JunkItem>(Arrays.asList(kept)))
				.putExtra("uninstalled_apk", new ArrayList<JunkItem>(Arrays.asList(loose)));
		AppManagerActivity a = start(intent);
		idle(1000);
		assertFalse(a.scanStarted);
		assertFalse(a.dataManager.isApkScanning());
		ExpandableListView list = apkList(a);
		assertEquals(Arrays.asList("Installed (1)", "Not installed (1)"), titles(list));
		assertEquals(Arrays.asList("Kept", "Loose"), names(list));
		tapRight(list, row(list, R.id.name, "Loose"));
		assertEquals(app.getString(R.string.delete_button_text, 1), text(a, R.id.delete));
		// Selecting a row without deleting anything still counts as no change, so back returns
		// RESULT_CANCELED.
		a.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
