/*
 * Runs FastProcessCleanActivity on the fake phone built by RunningAppsTestBase, whose shadow
 * ActivityManager records every killed package in killed. One test waits for the finish icon and
 * then checks the kills, the toast, the "Completed" button and the OK result. The other presses
 * title back before the scan can finish and then checks that nothing was killed afterwards.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningAppsTestBase.ProcMemoryActivityManager.class)
public class FastProcessCleanActivityTest extends RunningAppsTestBase {

    @Test
    public void optimisesRunningAppsThenCompletes() throws Exception {
        FastProcessCleanActivity activity = Robolectric.buildActivity(FastProcessCleanActivity.class).setup().get();
        View finished = activity.findViewById(R.id.ic_onekey_optimization_scan_finish);
        // waitUntil advances the main looper in 50 ms steps while worker threads keep running, so
        // the scan and the kills can finish; it fails after 15 seconds.
        waitUntil(() -> finished.getVisibility() == View.VISIBLE);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Optimised: 2 apps closed, "));
        // Compared as sets because kill order is not checked; home, phone, this app and the oom 0
        // foreground app must all be left alone.
        assertEquals(new HashSet<>(Arrays.asList(ALPHA, BETA)), new HashSet<>(killed));
        TextView button = (TextView) activity.findViewById(R.id.bt_opti_optimization);
        assertEquals("Completed", button.getText().toString());
        // Once the cleaning has completed, the button finishes the activity with RESULT_OK.
        button.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void titleBackBeforeTheScanKillsNothing() throws Exception {
        FastProcessCleanActivity activity = Robolectric.buildActivity(FastProcessCleanActivity.class).setup().get();
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
        // Simulated time, then real time for background threads, then a final drain of main-thread
        // work give any scan still running after finish the chance to kill something before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1500L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(killed.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.ic_onekey_optimization_scan_finish).getVisibility());
    }
}
