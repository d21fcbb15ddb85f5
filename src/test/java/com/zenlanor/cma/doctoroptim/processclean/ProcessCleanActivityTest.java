/*
 * Drives ProcessCleanActivity's list of running apps on the fake phone from RunningAppsTestBase.
 * open() builds the activity and waits until every row shows a size, and rows() maps row views by
 * their label; each test then uses selection toggles, the delete button, the per-row dialog or
 * back navigation. Results are read from the shadow's killed list, toasts, the scan label and the
 * activity result. rows() only sees rows the ListView has laid out as children, so the screen size
 * set in @Config limits which rows it can find.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannedString;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningAppsTestBase.ProcMemoryActivityManager.class, qualifiers = "w360dp-h720dp")
public class ProcessCleanActivityTest extends RunningAppsTestBase {
    /**
     * Kept so that close() can tear the activity down after each test; every test must assign it,
     * or close() throws NullPointerException.
     */
    private ActivityController<ProcessCleanActivity> controller;
    private ProcessCleanActivity activity;

    private void open() throws Exception {
        controller = Robolectric.buildActivity(ProcessCleanActivity.class).setup();
        activity = controller.get();
        // Sizes are filled in after the rows appear, so waiting only for rows would read empty
        // size texts.
        waitUntil(() -> !rows().isEmpty() && rows().values().stream().allMatch(r -> text(r, R.id.size).length() > 0));
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Rows on screen by app label. */
    private Map<String, View> rows() {
        // A later row with the same label replaces an earlier one in the map.
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(text(list.getChildAt(i), R.id.name), list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Text of the delete button, which shows the total size of the selected rows.
     */
    private String delete() {
        return text(activity.getWindow().getDecorView(), R.id.delete);
    }

    @Test
    public void listsRunningAppsAndCleansTheSelectedOne() throws Exception {
        open();
        // not this app, not the launcher, not white-listed, not at oom_adj 0
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta")), rows().keySet());
        // The scan label starts with the number of listed apps.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.scan_lable).startsWith("2 apps running, "));
        String alphaSize = text(rows().get("Alpha"), R.id.size);

        // All rows start selected and a tap toggles one off, so deselecting Beta leaves only
        // Alpha's size on the delete button.
        rows().get("Beta").findViewById(R.id.click_view).performClick();
        assertEquals("Delete " + alphaSize, delete());

        // Delete kills only the selected package, removes its row and toasts the same size that
        // the row showed.
        activity.findViewById(R.id.delete).performClick();
        waitUntil(() -> rows().keySet().equals(new HashSet<>(Arrays.asList("Beta"))));
        assertEquals(Arrays.asList(ALPHA), killed);
        assertEquals("Freed " + alphaSize, ShadowToast.getTextOfLatestToast());

        // Back after a clean ends with RESULT_OK; the empty-selection test shows that back without
        // a clean ends with RESULT_CANCELED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void appRunningOnlyAServiceIsListedUnderItsStyledLabel() throws Exception {
        // Installed without a label and then given a SpannedString label, so the listing must take
        // the label as CharSequence text and not as a plain String.
        install("com.example.sync", null);
        packages.getInternalMutablePackageInfo("com.example.sync").applicationInfo.nonLocalizedLabel =
                new SpannedString("Sync");
        // its process runs only the service, so it is not among the running app processes
        Process child = runApp("com.example.sync", null, 500);
        // runApp published a RunningAppProcessInfo; removing it and publishing the list again
        // leaves this process visible only through the running services list.
        processes.remove(processes.size() - 1);
        shadowOf(activityManager).setProcesses(processes);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("com.example.sync", "com.example.sync.SyncService");
        // The service carries the real child's pid, so the oom filter and the memory reading find
        // a live process at oom 500.
        service.pid = (int) child.pid();
        service.process = "com.example.sync";
        shadowOf(activityManager).setServices(Arrays.asList(service));
        open();
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta", "Sync")), rows().keySet());
    }

    @Test
    public void emptySelectionOnlyRemindsAndLeavesCancelled() throws Exception {
        open();
        rows().get("Alpha").findViewById(R.id.click_view).performClick();
        rows().get("Beta").findViewById(R.id.click_view).performClick();
        // With nothing selected, delete only shows a reminder toast and kills nothing.
        activity.findViewById(R.id.delete).performClick();
        assertEquals("Please select the items to clean", ShadowToast.getTextOfLatestToast());
        assertTrue(killed.isEmpty());
        // Selecting Alpha again restores the delete label to Alpha's size alone.
        rows().get("Alpha").findViewById(R.id.click_view).performClick();
        assertEquals("Delete " + text(rows().get("Alpha"), R.id.size), delete());

        activity.findViewById(R.id.title_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void rowTapOffersCleanAndSlidesTheAppOut() throws Exception {
        open();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        View alpha = rows().get("Alpha");
        // Tapping a row opens a dialog titled with the label, with a "RAM: " message and a Clean
        // button.
        list.performItemClick(alpha, list.indexOfChild(alpha), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alpha", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("RAM: "));
        assertEquals("Clean", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Clean kills only that package and removes its row.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !rows().containsKey("Alpha"));
        assertEquals(Arrays.asList(ALPHA), killed);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Freed "));
    }

    @Test
    public void appCleanedWhileMemoryIsStillMeasuredLeavesTheOthersMeasured() throws Exception {
        // With busyUntil at Long.MAX_VALUE every memory query blocks, so the rows appear but their
        // sizes cannot be measured; the wait below only looks for the Alpha row.
        ProcMemoryActivityManager.busyUntil = Long.MAX_VALUE;
        controller = Robolectric.buildActivity(ProcessCleanActivity.class).setup();
        activity = controller.get();
        waitUntil(() -> rows().containsKey("Alpha"));
        // Queries are released three real seconds later, so Alpha is cleaned while measurement is
        // still blocked.
        ProcMemoryActivityManager.busyUntil = System.currentTimeMillis() + 3000L;
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        View alpha = rows().get("Alpha");
        list.performItemClick(alpha, list.indexOfChild(alpha), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After Alpha is gone, Beta must still get its size, and the scan label must count one app
        // with Beta's size as reclaimable.
        waitUntil(() -> rows().keySet().equals(Collections.singleton("Beta")) && text(rows().get("Beta"), R.id.size).length() > 0);
        assertEquals(Arrays.asList(ALPHA), killed);
        assertEquals("1 apps running, " + text(rows().get("Beta"), R.id.size) + " reclaimable",
                text(activity.getWindow().getDecorView(), R.id.scan_lable));
    }

    @Test
    public void lowOomAppIsForceClosedThroughSettingsUntilItHoldsNoMemory() throws Exception {
        // Started at oom 200 instead of the 500 used by the seeded apps; this row's dialog is
        // expected to offer "Force close" instead of "Clean".
        Process sticky = runApp("com.example.sticky", "Sticky", 200);
        open();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        View row = rows().get("Sticky");
        list.performItemClick(row, list.indexOfChild(row), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Force close", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Force close opens the system app-details screen for the package, started for a result.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.example.sticky", details.getDataString());
        // Half a real second plus one looper pass: while the process is alive and holds memory,
        // the row stays.
        Thread.sleep(500L);
        waitUntil(() -> true);
        assertTrue(rows().containsKey("Sticky"));

        // Once the child is dead, its /proc read fails and the shadow reports no memory, so the
        // row is dropped.
        sticky.destroyForcibly().waitFor();
        waitUntil(() -> !rows().containsKey("Sticky"));
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta")), rows().keySet());
        // Returning from settings, even with RESULT_CANCELED, produces the "Freed " toast.
        shadowOf(activity).receiveResult(details, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Freed "));
    }
}
