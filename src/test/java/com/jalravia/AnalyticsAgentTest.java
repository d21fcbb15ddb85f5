/*
 * Checks under Robolectric that once the main activity is set up, a connectivity-change broadcast
 * leads AnalyticsAgent to empty the event queue it keeps in SharedPreferences.
 */
package com.jalravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zenlanor.cma.doctoroptim.main.OptiMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAgentTest {

    @Test
    public void aConnectivityChangeAfterTheStartEmptiesTheQueue() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the static singleton, so this test starts from a fresh agent and not one left by
        // an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(AnalyticsAgent.class, "instance", null);
        Robolectric.buildActivity(OptiMainActivity.class).setup();
        SharedPreferences prefs = app.getSharedPreferences("mat_queue", 0);
        // Seeds a two-entry queue: the count under queuesize, and one entry under each index key,
        // 1 and 2.
        prefs.edit().putInt("queuesize", 2).putString("1", "{install}").putString("2", "{open}").commit();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs pending main-looper work, so the broadcast is delivered before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getInt("queuesize", -1));
        // Both the count and every entry key must be gone, not just the count reset.
        assertFalse(prefs.contains("1") || prefs.contains("2"));
    }
}
