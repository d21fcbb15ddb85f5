/*
 * Checks that the "daily_sign" broadcast and ACTION_USER_PRESENT run a background clean at most
 * once a day, using the "day" string (yyyyMMdd) in the "daily_sign" preferences, and that
 * AlarmReceiver ignores other actions. Each test publishes one running app backed by a real sleep
 * child at oom 500. The shadow's getBackgroundPackage holds the last package passed to
 * killBackgroundProcesses, so it shows which clean ran.
 */
package com.zenlanor.cma.doctoroptim.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DailySignTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowActivityManager activityManager =
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    private Process background;

    /** A real child process the kernel marks as killable, so the cleaner's oom_adj filter lets it through. */
    @Before
    public void startBackgroundProcess() throws Exception {
        background = new ProcessBuilder("sleep", "60").start();
        FileWriter adj = new FileWriter("/proc/" + background.pid() + "/oom_score_adj");
        adj.write("500");
        adj.close();
        // Nulls the ProcessCleaner singleton so that it is built again for this test's
        // application.
        ReflectionHelpers.setStaticField(ProcessCleaner.class, "instance", null);
    }

    @After
    public void stopBackgroundProcess() {
        background.destroy();
    }

    private void running(String pkg) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        // setProcesses replaces the whole list, so after each call only the newest package is
        // running, on the same child pid.
        activityManager.setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(pkg, (int) background.pid(), new String[] { pkg })));
    }

    private void broadcast(String action) {
        // setPackage limits delivery to this app's receivers, and idle runs them before the
        // assertions.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailySignCleansOnceADayAndAgainTheNextDay() {
        running("com.example.game");
        broadcast("daily_sign");
        // The first daily_sign of the day cleans the running game.
        assertEquals("com.example.game", activityManager.getBackgroundPackage());

        running("com.example.chat");
        broadcast(Intent.ACTION_USER_PRESENT);
        // A second trigger on the same day does nothing, so chat is not killed and the last kill
        // stays the game.
        assertEquals("com.example.game", activityManager.getBackgroundPackage());

        // The date 86400000 ms (one day) ago, stored as the last day, makes the next unlock count
        // as a new day, so chat is cleaned.
        String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        app.getSharedPreferences("daily_sign", 0).edit().putString("day", yesterday).commit();
        broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals("com.example.chat", activityManager.getBackgroundPackage());
    }

    @Test
    public void otherActionsAtTheAlarmReceiverDoNothing() {
        running("com.example.game");
        // Called directly with an unknown action: nothing is killed, so the last killed package
        // stays null.
        new AlarmReceiver().onReceive(app, new Intent("other"));
        assertNull(activityManager.getBackgroundPackage());
    }
}
