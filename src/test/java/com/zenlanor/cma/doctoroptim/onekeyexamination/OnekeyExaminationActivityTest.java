/*
 * Tests OnekeyExaminationActivity, which is started by an explicit intent and fills its three
 * sections from broadcasts that sendResults sends in the launcher's and the junk scan's form.
 * seedPhone resets the ProcessCleaner and ProcessCleanManager singletons and the cache results,
 * then installs the Alpha package; runAlpha adds a real process for it. send delivers one
 * broadcast and idles the main looper so receivers have run before the assertions, while waitUntil
 * covers work finished on other threads. The controller is kept so tearDown can end the last
 * screen's lifecycle, and ExaminationState.stopped carries the stop state from one screen to the
 * next.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import static com.zenlanor.cma.doctoroptim.processclean.RunningAppsTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.appmanager.AppManagerActivity;
import com.zenlanor.cma.doctoroptim.util.CacheManager;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The screen started by an explicit intent; the launcher's and the junk scan's broadcasts are sent
 * as those programs would send them.
 */
@RunWith(RobolectricTestRunner.class)
public class OnekeyExaminationActivityTest {
    private static final String ALPHA = "com.example.alpha";
    /**
     * One megabyte in bytes; sizes in the broadcasts are byte counts, so 40 * MB is shown as 40.00
     * MB.
     */
    private static final long MB = 1024L * 1024L;

    private final List<Process> children = new ArrayList<>();
    private Context context;
    private ActivityManager activityManager;
    private ActivityController<OnekeyExaminationActivity> controller;
    private OnekeyExaminationActivity activity;

    @Before
    public void seedPhone() throws Exception {
        // Both classes keep a static instance field; clearing it by reflection keeps one test's
        // processes and results out of the next.
        for (Class<?> type : new Class<?>[] { ProcessCleaner.class, ProcessCleanManager.class }) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        CacheManager.reset();
        context = RuntimeEnvironment.getApplication();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageInfo info = new PackageInfo();
        info.packageName = ALPHA;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ALPHA;
        info.applicationInfo.nonLocalizedLabel = "Alpha";
        // Installed with only a label; runAlpha later gives it a running process.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the last opened screen's lifecycle before the child processes are killed.
            controller.pause().stop().destroy();
        }
        for (Process child : children) {
            child.destroyForcibly();
        }
    }

    /** A background app the examination can find: a real process with a raised oom_adj. */
    private void runAlpha() throws Exception {
        Process child = new ProcessBuilder("sleep", "120").start();
        children.add(child);
        // Needs a Linux /proc; the child is a real process, so the pid that the shadowed activity
        // manager reports actually exists.
        try (FileWriter writer = new FileWriter("/proc/" + child.pid() + "/oom_score_adj")) {
            writer.write("500");
        }
        // Lists the child's pid under ALPHA, the package that a clean is expected to kill.
        shadowOf(activityManager).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(ALPHA, (int) child.pid(), new String[] { ALPHA })));
    }

    private void open() {
        controller = Robolectric.buildActivity(OnekeyExaminationActivity.class,
                new Intent(context, OnekeyExaminationActivity.class)).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> rows(int id) {
        LinearLayout layout = (LinearLayout) activity.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            rows.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        // Idling the main looper runs the broadcast receivers before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's process result, the junk scan's result, then the launcher's cache result. */
    private void sendResults() throws Exception {
        // Two apps using 40 MB; the section repeats these numbers as sent, not anything measured
        // from the single child process.
        send(new Intent("com.zenlanor.cma.clauncher.optimization.process.finish")
                .putExtra("running_app_number", 2).putExtra("running_app_ram_size", 40 * MB));
        // the junk scan that follows ends with the scan of the installed apps; no scan may write the tips line later
        waitUntil(() -> activity.scanStarted && Thread.getAllStackTraces().keySet().stream().noneMatch(
                t -> t instanceof OnekeyScanThread || t.getClass().getEnclosingClass() == ProcessCleanManager.class));
        // 3 MB of logs and 1 MB of temp files make the 4 MB of junk; the APK figures fill only the
        // software section and cost no points.
        send(new Intent("com.zenlanor.cma.scan.rabbish.over")
                .putExtra("log_number", 3).putExtra("log_size", 3 * MB)
                .putExtra("temp_number", 1).putExtra("temp_size", MB)
                .putExtra("apk_total_number", 4).putExtra("apk_total_size", 8 * MB)
                .putExtra("apk_install_number", 1).putExtra("apk_install_size", 2 * MB));
        // Sent with no extras, and the system cache row then reads No system cache.
        send(new Intent("com.zenlanor.cma.clauncher.optimization.cache.finish"));
    }

    @Test
    public void opensScanningAndFillsTheSectionsFromTheBroadcasts() throws Exception {
        runAlpha();
        open();
        assertEquals("Stop", text(R.id.bt_controller));
        assertTrue(shown(R.id.mobile_acceleration_scanning_status));
        assertTrue(shown(R.id.garbage_removal_scanning_status));
        assertTrue(shown(R.id.software_management_scanning_status));
        // The score reads 0 while the scan runs and changes only once results arrive.
        assertEquals("0", text(R.id.tv_examination_points));

        sendResults();
        // 40 MB of running apps costs 13 points, 4 MB of junk 7
        assertEquals(Collections.singletonList("2 running apps use 40.00 MB of memory"),
                rows(R.id.mobile_acceleration_result_layout));
        // 100 - 13 - 7 = 80; the 8 MB of APK files leave the score untouched.
        assertEquals("80", text(R.id.tv_examination_points));
        assertEquals(java.util.Arrays.asList("No system cache", "3 log files: 3.00 MB", "No empty folders",
                "1 temp files: 1.00 MB"), rows(R.id.garbage_removal_result_layout));
        assertEquals(java.util.Arrays.asList("4 APK files on storage: 8.00 MB", "1 of them installed: 2.00 MB"),
                rows(R.id.software_management_result_layout));
        assertEquals("One-key optimize", text(R.id.bt_controller));
        assertEquals("Optimization is recommended", text(R.id.tv_scanning_path));
        assertTrue(shown(R.id.mobile_acceleration_clear_status));
        assertTrue(shown(R.id.garbage_removal_clear_status));
        // Unlike the other two sections, software management gets no clear status; only its
        // scanning indicator is hidden.
        assertFalse(shown(R.id.software_management_scanning_status));
    }

    @Test
    public void optimiseCleansBothSectionsThenOffersComplete() throws Exception {
        runAlpha();
        open();
        sendResults();

        activity.findViewById(R.id.bt_controller).performClick();
        // The clean finishes off the main thread, so the test waits for the button to read
        // Complete.
        waitUntil(() -> "Complete".equals(text(R.id.bt_controller)));
        // The closed count and size repeat the broadcast's 2 apps and 40 MB.
        assertEquals(Collections.singletonList("2 processes closed, 40.00 MB freed"),
                rows(R.id.mobile_acceleration_result_layout));
        assertEquals(java.util.Arrays.asList("No system cache", "3 log files removed: 3.00 MB", "No empty folders",
                "1 temp files removed: 1.00 MB"), rows(R.id.garbage_removal_result_layout));
        assertTrue(shown(R.id.mobile_acceleration_cleanover_status));
        assertTrue(shown(R.id.garbage_removal_cleanover_status));
        assertEquals("Your phone is in good shape", text(R.id.tv_scanning_path));
        // The kill is waited for on its own, since it may land after the button has changed, and
        // only then is the screen closed.
        waitUntil(() -> shadowOf(activityManager).getBackgroundPackage() != null);

        activity.findViewById(R.id.bt_controller).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void softwareSectionOpensTheAppManagerFromTheScan() throws Exception {
        runAlpha();
        open();
        sendResults();

        activity.findViewById(R.id.software_management).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), started.getComponent().getClassName());
        // The app manager is started plainly, not for a result, and the fromScan extra is set to
        // true.
        assertTrue(started.getBooleanExtra("fromScan", false));
    }

    @Test
    public void stopButtonAndBackEndTheExamination() throws Exception {
        runAlpha();
        open();
        activity.findViewById(R.id.bt_controller).performClick();
        // The stop flag is static, so it outlives the finished and destroyed screen.
        assertTrue(ExaminationState.stopped);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // scans still running end at their next step; the next screen starts afresh
        assertTrue(ExaminationState.stopped);

        open();
        // Opening a new screen clears the flag left by the previous one.
        assertFalse(ExaminationState.stopped);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoBackgroundAppsTheSoftwareEntryStaysOpenable() {
        open();
        // Before any broadcast, the garbage section and the software result item are hidden, while
        // the software entry is shown.
        assertFalse(shown(R.id.garbage_removal));
        assertFalse(shown(R.id.software_management_result_item));
        assertTrue(shown(R.id.software_management));

        // A process result without extras reads as no background processes and costs no points, so
        // the score is 100.
        send(new Intent("com.zenlanor.cma.clauncher.optimization.process.finish"));
        assertEquals(Collections.singletonList("No background processes"), rows(R.id.mobile_acceleration_result_layout));
        assertEquals("100", text(R.id.tv_examination_points));
        activity.findViewById(R.id.software_management).performClick();
        // The software entry opens the app manager even though no junk scan result was sent.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("fromScan", false));
    }
}
