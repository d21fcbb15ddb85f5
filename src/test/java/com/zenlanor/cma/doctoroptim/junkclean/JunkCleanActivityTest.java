/*
 * Drives the junk-clean screen end to end under Robolectric. Each test writes files into the
 * emulated external storage and registers fake packages with cache sizes. It then builds the
 * activity and pumps the main looper until the scan's results show in the expandable lists.
 * Standard-view tests check which groups (app caches, logs, empty folders, temp files) list which
 * entries, then clean or toggle them by tapping row zones. Advanced-view tests check useless APKs
 * and big files, their info dialogs and their deletion. The activity field is set by each build
 * and read by the text helper, so a build must come before any text lookup.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.junkclean.adapter.JunkItemGroup;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.AutoCleanConfig;
import com.zenlanor.cma.doctoroptim.util.CacheManager;
import com.zenlanor.cma.doctoroptim.util.ExpiringListCache;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.widget.PinnedHeaderExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class JunkCleanActivityTest {
    private File root;
    private JunkCleanActivity activity;

    @Before
    public void setUp() {
        // The list cache and the cache manager keep state between scans. The first test expects a
        // second scan in the same test to still show 7 logs after an eighth is written. Both are
        // reset here so one test's results never leak into the next.
        ExpiringListCache.getInstance().resetTimestamps();
        CacheManager.reset();
        root = Environment.getExternalStorageDirectory();
    }

    /**
     * Writes a file of the given length, filled with zero bytes, under the storage root, creating
     * its folders first. A length of 0 gives an empty file that a caller can then grow with
     * RandomAccessFile.
     */
    private File file(String path, int bytes) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
        return f;
    }

    /**
     * Registers an installed package whose PackageStats report the given cache size. The standard
     * scan is expected to list only packages with a nonzero cache, so a 0 here keeps the app out
     * of group 0.
     */
    private void cachedApp(String name, long cacheSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(name);
        stats.cacheSize = cacheSize;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
    }

    /**
     * Pumps the main looper until the condition holds and fails after 20 s of wall-clock time.
     * Scan threads run for real, so the loop sleeps between tasks to let them post results. The
     * final 50 ms idle runs whatever the last task scheduled.
     */
    private void drive(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // One task at a time, so that a scan thread is never behind the answers it waits for.
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects the appName of every child in one group and sorts them, because scan threads may
     * add entries in any order.
     */
    private List<String> names(PinnedHeaderExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            names.add(((JunkItem) adapter.getChild(group, i)).appName);
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Builds a fresh activity, which starts the standard scan, and replaces the activity field. It
     * waits until group 3 (temp files) is expanded, the step the tests treat as the end of the
     * scan.
     */
    private PinnedHeaderExpandableListView scanStandard() throws Exception {
        activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        final PinnedHeaderExpandableListView list = (PinnedHeaderExpandableListView) activity.findViewById(R.id.listview);
        drive(() -> list.isGroupExpanded(3));
        return list;
    }

    @Test
    public void standardScanListsLogsEmptyFoldersAndTempFiles() throws Exception {
        for (int i = 1; i <= 7; i++) {
            // Seven logs of 100 to 700 bytes; only their count is checked.
            file("logs/app" + i + ".log", 100 * i);
        }
        file("cache/a.tmp", 2048);
        file("data/dalvik-cache/b.dex", 10);
        file("keep/notes.txt", 10);
        new File(root, "emptyA").mkdirs();
        // DCIM is an empty folder too, but the expected list holds only emptyA, so it must be
        // skipped.
        new File(root, "DCIM").mkdirs();
        cachedApp("com.example.plain", 0);
        cachedApp("com.example.cached", 4096);
        PinnedHeaderExpandableListView list = scanStandard();
        // Only the package with a nonzero cache is listed. notes.txt matches no group, and b.dex
        // under dalvik-cache is expected among the temp files.
        assertEquals("[com.example.cached]", names(list, 0).toString());
        assertEquals(7, names(list, 1).size());
        assertEquals("[emptyA]", names(list, 2).toString());
        assertEquals("[a.tmp, b.dex]", names(list, 3).toString());
        // 11 files is 1 app cache + 7 logs + 1 empty folder + 2 temp files.
        assertTrue(text(R.id.path).startsWith("11 files, "));
        assertEquals(View.GONE, activity.findViewById(R.id.scan_lable).getVisibility());
        // A log written after the first scan is not counted by the second, so the first scan's
        // results are expected to be reused.
        file("logs/new.log", 10);
        assertEquals(7, names(scanStandard(), 1).size());
    }

    /**
     * Sends a down and an up 40 ms apart at one point, then idles 200 ms so the click, expand or
     * check change it triggers is applied.
     */
    private void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Taps a row by its flat position, turning it into a child index by subtracting the first
     * visible position. The check zone is 5 px from the right edge and the row body 20 px from the
     * left, both at the row's vertical centre.
     */
    private void tapRow(PinnedHeaderExpandableListView list, int flatPos, boolean checkZone) {
        View row = list.getChildAt(flatPos - list.getFirstVisiblePosition());
        tap(list, checkZone ? list.getWidth() - 5 : 20, (row.getTop() + row.getBottom()) / 2f);
    }

    @Test
    public void oneKeyCleanDeletesSelectedFilesAndOffersDeepClean() throws Exception {
        File log = file("logs/a.log", 3000);
        File tmp = file("t/b.tmp", 1000);
        File empty = new File(root, "emptyB");
        empty.mkdirs();
        long emptySize = empty.length();
        File keep = file("keep/k.txt", 10);
        cachedApp("com.example.plain", 0);
        cachedApp("com.example.cached", 4096);
        PinnedHeaderExpandableListView list = scanStandard();
        // One-key delete cleans everything the scan preselected, while keep/k.txt matches no group
        // and must stay.
        activity.findViewById(R.id.one_key).performClick();
        // deep_clean exists only once the result view is shown, so its presence marks the end of
        // the clean.
        drive(() -> activity.findViewById(R.id.deep_clean) != null);
        assertFalse(log.exists() || tmp.exists() || empty.exists());
        assertTrue(keep.exists());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Completed", text(R.id.one_key));
        // The expected total is the app cache plus both files plus whatever length the empty
        // folder reports: 4096 + 3000 + 1000 + emptySize. Its number and unit are shown in
        // separate views.
        String[] cleaned = FileSizeFormatter.formatSizeParts(4096 + 3000 + 1000 + emptySize);
        View result = (View) activity.findViewById(R.id.deep_clean).getParent();
        assertEquals(cleaned[0], text(R.id.rabbish_size));
        assertEquals(cleaned[1], ((TextView) result.findViewById(R.id.unit)).getText().toString());
        // Deep clean leads to the advanced view, and the title change marks the switch.
        activity.findViewById(R.id.deep_clean).performClick();
        drive(() -> text(R.id.title).equals("Advanced clean"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advance_clean).getVisibility());
    }

    @Test
    public void rowZonesToggleItemsAndGroupsAndEmptySelectionOnlyWarns() throws Exception {
        File log1 = file("logs/a.log", 100);
        file("logs/b.log", 200);
        File tmp = file("t/c.tmp", 1000);
        PinnedHeaderExpandableListView list = scanStandard();
        // Rows: 0 app caches, 1 logs, 2 empty folders, 3 temp files, 4 c.tmp.
        tapRow(list, 4, true);
        assertEquals("Delete " + FileSizeFormatter.formatSize(300), text(R.id.one_key));
        // Unchecking the whole logs group leaves nothing selected, so the button falls back to its
        // generic label.
        tapRow(list, 1, true);
        assertEquals("One-key delete", text(R.id.one_key));
        // A tap on the row body expands the group instead of toggling it.
        tapRow(list, 1, false);
        assertTrue(list.isGroupExpanded(1));
        // A press mid-row reaches the list, which shows the row pressed until the finger lifts.
        float x = list.getWidth() / 2f, y = list.getChildAt(1 - list.getFirstVisiblePosition()).getBottom() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(list.getChildAt(1 - list.getFirstVisiblePosition()).isPressed());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        // With nothing selected the button only warns, and both files must survive.
        activity.findViewById(R.id.one_key).performClick();
        assertEquals("Please select the items to clean", ShadowToast.getTextOfLatestToast());
        assertTrue(log1.exists() && tmp.exists());
    }

    @Test
    public void emptyAdvancedViewThenTitleBackFlipsBackAndLeaves() throws Exception {
        // No files were created, so the advanced view is expected to show its empty-state
        // TextView.
        activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        activity.findViewById(R.id.right_btn).performClick();
        drive(() -> activity.findViewById(R.id.advanced_empty) instanceof TextView);
        assertEquals("Advanced clean", text(R.id.title));
        // The first back flips to the standard view; the second leaves the activity.
        activity.findViewById(R.id.title_back).performClick();
        drive(() -> text(R.id.title).equals("Standard clean"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.advance_clean).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.standard_clean).getVisibility());
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a bare JunkItem whose display name is the last path segment.
     */
    private static JunkItem item(String path, long size) {
        JunkItem item = new JunkItem();
        item.path = path;
        item.appName = new File(path).getName();
        item.size = size;
        return item;
    }

    private String groupTitle(PinnedHeaderExpandableListView list, int group) {
        return ((JunkItemGroup) list.getExpandableListAdapter().getGroup(group)).title;
    }

    @Test
    public void aReplacingListReplacesItsGroupTotal() throws Exception {
        PinnedHeaderExpandableListView list = scanStandard();
        ScanResult batch = new ScanResult();
        batch.items = Arrays.asList(item("/a.log", 100));
        batch.totalSize = 100;
        // A partial batch with replace false adds 100. The whole list with replace true must then
        // set the logs total to 300, not 400.
        activity.onLogResult(batch, false);
        ScanResult whole = new ScanResult();
        whole.items = Arrays.asList(item("/a.log", 100), item("/b.log", 200));
        whole.totalSize = 300;
        activity.onLogResult(whole, true);
        String size = FileSizeFormatter.formatSize(300);
        assertEquals(activity.getString(R.string.rabbishclear_item_log_data_info, size), groupTitle(list, 1));
        activity.findViewById(R.id.right_btn).performClick();
        drive(() -> activity.findViewById(R.id.advanced_empty) instanceof TextView);
        // The same replace rule applies to APKs: a single 100-byte find, then the full list
        // totalling 300 bytes, so the same formatted size is expected.
        activity.onApkFound(item("/a.apk", 100));
        activity.onApkListFound(Arrays.asList(item("/a.apk", 100), item("/b.apk", 200)));
        PinnedHeaderExpandableListView advanced = (PinnedHeaderExpandableListView) activity.findViewById(R.id.advanced_listview);
        assertEquals(activity.getString(R.string.junkclean_useless_apk_item, size), groupTitle(advanced, 0));
    }

    @Test
    public void bigJpgPhotoIsShownAndOpenedAsAnImage() throws Exception {
        RandomAccessFile raf = new RandomAccessFile(file("DCIM/photo.jpg", 0), "rw");
        // 12L << 20 is 12 MiB; setLength grows the empty file to that size.
        raf.setLength(12L << 20);
        raf.close();
        scanStandard();
        activity.findViewById(R.id.right_btn).performClick();
        final PinnedHeaderExpandableListView list = (PinnedHeaderExpandableListView) activity.findViewById(R.id.advanced_listview);
        // The advanced scan is done once group 1, big files, is expanded.
        drive(() -> list.getExpandableListAdapter() != null && list.isGroupExpanded(1));
        // Rows: 0 useless APK, 1 big files, 2 photo.jpg.
        tapRow(list, 2, false);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Image", ((TextView) info.findViewById(R.id.type)).getText().toString());
        // The positive button opens the file in a viewer chosen by its type.
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("image/*", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void advancedViewListsUselessApkAndBigFileAndDeletesSelection() throws Exception {
        File apk = new File(root, "Download/old.apk");
        apk.getParentFile().mkdirs();
        // The build's resource archive is copied in as the APK file the scan should report as
        // useless.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        File big = new File(root, "movies/film.mp4");
        big.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(big, "rw");
        raf.setLength(12L << 20);
        raf.close();
        // At 1000 bytes this clip is expected to stay out of the big-file list, unlike the 12 MiB
        // film.
        File small = file("movies/clip.mp4", 1000);
        scanStandard();
        activity.findViewById(R.id.right_btn).performClick();
        final PinnedHeaderExpandableListView list = (PinnedHeaderExpandableListView) activity.findViewById(R.id.advanced_listview);
        drive(() -> list.getExpandableListAdapter() != null && list.isGroupExpanded(1));
        // In the advanced view the right button offers the way back to the standard one.
        assertEquals("Standard clean", text(R.id.right_btn));
        assertEquals(apk.getPath(), ((JunkItem) list.getExpandableListAdapter().getChild(0, 0)).path);
        assertEquals("[film.mp4]", names(list, 1).toString());
        // Rows: 0 useless APK, 1 big files, 2 film.mp4.
        tapRow(list, 2, false);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(big.getPath(), ((TextView) info.findViewById(R.id.path)).getText().toString());
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // Advanced items are expected to start unchecked, so these two taps select the APK group
        // and the film.
        tapRow(list, 0, true);
        tapRow(list, 2, true);
        activity.findViewById(R.id.advanced_one_key).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) warning.findViewById(R.id.checkbox)).setChecked(false);
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The path line reading 0 files marks the end of the deletion.
        drive(() -> text(R.id.advanced_path).startsWith("0 files"));
        assertFalse(apk.exists() || big.exists());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0) + list.getExpandableListAdapter().getChildrenCount(1));
        assertTrue(small.exists());
        assertFalse(AutoCleanConfig.isLargeFileWarningEnabled());
    }
}
