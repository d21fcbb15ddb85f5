/*
 * Stores the last run day as a yyyyMMdd string and returns at once when today matches it.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlanor.cma.doctoroptim.main.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The automatic clean behind the daily alarm and the unlock receiver: at most once a calendar day it
 * kills the background apps that the process cleaner selects.
 */
public final class DailySignTask {

    public static void execute() {
        Context context = MainApplication.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("daily_sign", Context.MODE_PRIVATE);
        // The day is formatted in the default time zone with fixed US digits, so the check is a
        // plain string equality.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(prefs.getString("day", null))) {
            return;
        }
        // The day is committed before the kill, so a failure during the clean does not cause a
        // retry on the same day.
        prefs.edit().putString("day", today).commit();
        ProcessCleaner cleaner = ProcessCleaner.getInstance();
        cleaner.killProcesses(cleaner.scanRunningProcesses(false));
    }
}
