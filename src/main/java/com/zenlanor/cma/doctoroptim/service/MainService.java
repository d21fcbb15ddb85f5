/*
 * Background service that does two jobs. When started, it schedules a daily wakeup alarm aimed at
 * AlarmReceiver; when bound, it hands out a MainServiceBinder built on the application context.
 * For as long as it exists, it listens for screen on and off broadcasts through a
 * ScreenUnlockReceiver registered in onCreate and unregistered in onDestroy. On API 17 and below
 * it also runs in the foreground from creation until destruction.
 */
package com.zenlanor.cma.doctoroptim.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.main.MainApplication;
import com.zenlanor.cma.doctoroptim.receiver.AlarmReceiver;
import com.zenlanor.cma.doctoroptim.receiver.ScreenUnlockReceiver;
import com.zenlanor.cma.doctoroptim.util.Logger;

public class MainService extends Service {

    private ScreenUnlockReceiver screenReceiver;

    private boolean startedForeground;

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind builds a fresh binder, so each one starts with no running-app list.
        return new MainServiceBinder(MainApplication.getInstance().getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(Logger.tag, "onCreate");

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 15265 is the notification id. startedForeground records the call so that onDestroy
            // stops foreground only when it was started.
            startForeground(15265, new Notification());
            startedForeground = true;
        }

        screenReceiver = new ScreenUnlockReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts reach only receivers registered at runtime, not receivers
        // declared in the manifest.
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (startedForeground) {
            try {
                // Passing true also removes the notification; a failure here is only logged.
                stopForeground(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.v(Logger.tag, "onStart:" + startId);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent dailySignIntent = new Intent(this, AlarmReceiver.class);
        dailySignIntent.setAction("daily_sign");
        // Request code 0 and the same action yield the same PendingIntent on every start.
        // setRepeating then replaces the earlier alarm, so repeated starts still leave a single
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, dailySignIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP fires first at the current wall-clock time, then every INTERVAL_DAY, and
        // wakes the device if it is asleep.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(Logger.tag, "onStartComand");
        // The default onStartCommand calls onStart, which is where the alarm gets set.
        return super.onStartCommand(intent, flags, startId);
    }


}
