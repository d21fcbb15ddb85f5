package com.jalravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAgentTest {

    private SharedPreferences queued(Application app) {
        SharedPreferences prefs = app.getSharedPreferences("mat_queue", 0);
        prefs.edit().putInt("queuesize", 2).putString("1", "{install}").putString("2", "{open}").commit();
        return prefs;
    }

    @Test
    public void initRegistersForConnectivityAndChangesAndFlushDrainTheQueue() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AnalyticsAgent.class, "instance", null);
        AnalyticsAgent.init(app, "YOUR_APP_ID", "YOUR_APP_KEY");
        AnalyticsAgent agent = AnalyticsAgent.getInstance();
        AnalyticsAgent.init(app, "YOUR_APP_ID", "YOUR_APP_KEY");
        assertSame(agent, AnalyticsAgent.getInstance());
        assertTrue(agent.isInitialized);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(agent.userAgent);

        SharedPreferences prefs = queued(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getInt("queuesize", -1));
        assertFalse(prefs.contains("1") || prefs.contains("2"));

        queued(app);
        agent.flush();
        assertEquals(0, prefs.getInt("queuesize", -1));
        assertFalse(prefs.contains("1") || prefs.contains("2"));
    }
}
