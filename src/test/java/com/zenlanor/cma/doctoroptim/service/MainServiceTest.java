/*
 * Covers MainService binding and auto-clean startup. The first test binds with the
 * "com.zenlanor.cma.remote.service" action, passes the binder to the connection that the
 * application registered, and checks that getRunningApps gives null before a refresh and while a
 * scan runs, then both apps in process order. The second test checks that
 * AutoCleanConfig.startAutoClean starts MainService, and that starting it schedules a daily
 * RTC_WAKEUP "daily_sign" alarm at AlarmReceiver, with a ScreenUnlockReceiver registered for
 * ACTION_SCREEN_OFF.
 */
package com.zenlanor.cma.doctoroptim.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.text.SpannableStringBuilder;

import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;
import com.zenlanor.cma.doctoroptim.receiver.AlarmReceiver;
import com.zenlanor.cma.doctoroptim.receiver.ScreenUnlockReceiver;
import com.zenlanor.cma.doctoroptim.util.AutoCleanConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private IMainService service;
    private Bundle seenDuringScan;

    /**
     * Installs the package with the given label and returns its process info; it doesn't publish
     * it, so the caller passes the result to setProcesses.
     */
    private ActivityManager.RunningAppProcessInfo running(String pkg, CharSequence label, int pid) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] { pkg });
        return process;
    }

    @Test
    public void boundServiceReturnsTheRunningAppsAfterRefresh() throws Exception {
        // While the scan reads this label, a binder thread asks for the list: it gets none yet.
        CharSequence maps = new SpannableStringBuilder("Maps") {
            @Override
            public String toString() {
                // Blocks the scan thread until a call from another thread returns; if
                // getRunningApps waited for the scan to finish, this would deadlock instead of
                // recording what a concurrent caller sees.
                FutureTask<Bundle> binderCall = new FutureTask<Bundle>(() -> service.getRunningApps());
                new Thread(binderCall).start();
                try {
                    seenDuringScan = binderCall.get();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return "Maps";
            }
        };
        Intent bind = new Intent("com.zenlanor.cma.remote.service");
        // The manifest must resolve this action to MainService.
        assertEquals(MainService.class.getName(),
                app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                running("com.example.mail", "Mail", 1001), running("com.example.maps", maps, 1002)));
        shadowOf(Looper.getMainLooper()).idle();

        IBinder binder = Robolectric.buildService(MainService.class, bind).create().get().onBind(bind);
        // The application's first bound connection receives the binder; the application must hold
        // it in a field named service, read next by reflection.
        shadowOf(app).getBoundServiceConnections().get(0)
                .onServiceConnected(new ComponentName(app, MainService.class), binder);
        service = ReflectionHelpers.getField(app, "service");
        // No list exists before the first refresh.
        assertNull(service.getRunningApps());

        service.refresh();
        // 100 ms of simulated time lets the scan started by refresh finish and publish its list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Proves the half-built list was never visible while the scan was reading labels.
        assertNull(seenDuringScan);
        // The Bundle holds an ArrayList of RunningApp under "running_app", in process order: Mail
        // with pid 1001, then Maps with pid 1002.
        ArrayList apps = (ArrayList) service.getRunningApps().getSerializable("running_app");
        assertEquals(2, apps.size());
        RunningApp mail = (RunningApp) apps.get(0);
        assertEquals("com.example.mail", mail.packageName);
        assertEquals("Mail", mail.label);
        assertEquals(1002, ((RunningApp) apps.get(1)).getPids().get(0));
    }

    @Test
    public void autoCleanStartsTheServiceWhichSetsTheDailyAlarm() {
        // The application's bind of the same action is recorded as a started service too.
        shadowOf(app).clearStartedServices();
        AutoCleanConfig.startAutoClean(app);
        // After the clear, the next started service is the one requested by startAutoClean.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MainService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        // Creating the service and delivering one start command (flags 0, startId 1) is what
        // schedules the alarm checked below.
        Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The PendingIntent's saved intent shows what fires each day: the "daily_sign" action
        // aimed at AlarmReceiver.
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("daily_sign", fires.getAction());
        assertEquals(AlarmReceiver.class.getName(), fires.getComponent().getClassName());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).get(0)
                instanceof ScreenUnlockReceiver);
    }
}
