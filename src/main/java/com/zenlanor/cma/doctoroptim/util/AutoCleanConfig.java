/*
 * Static accessors over one private preferences file; each setter commits synchronously, so the
 * value is written when it returns. Defaults are total memory 0, auto clean on, large-file warning
 * on, last show time 0 and both shortcut flags false.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenlanor.cma.doctoroptim.main.MainApplication;

/**
 * Settings in the "auto_clean_config" preferences. The shortcut flags mean the shortcut is
 * already installed. Methods without a Context use the application's.
 */
public final class AutoCleanConfig {
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("auto_clean_config", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPreferences() {
        // Needs MainApplication's instance to exist before any method without a Context is called.
        return getPreferences(MainApplication.getInstance().getApplicationContext());
    }

    public static long getTotalMemory(Context context) {
        return getPreferences(context).getLong("total_memory", 0L);
    }

    public static void saveTotalMemory(Context context, long totalMemory) {
        getPreferences(context).edit().putLong("total_memory", totalMemory).commit();
    }

    public static boolean isAutoCleanEnabled(Context context) {
        return getPreferences(context).getBoolean("auto_clean", true);
    }

    /**
     * Starts the background service, which schedules the daily job.
     */
    public static void startAutoClean(Context context) {
        // The implicit action is limited with setPackage to this app's own package, so only its
        // own service can match.
        context.startService(new Intent("com.zenlanor.cma.remote.service").setPackage(context.getPackageName()));
    }

    /**
     * Disables the warning shown before large files are cleaned.
     */
    public static void setDisabled(boolean disabled) {
        // True stores the disabled flag; isLargeFileWarningEnabled returns its inverse.
        getPreferences().edit().putBoolean("large_file_warning_disabled", disabled).commit();
    }

    public static boolean isLargeFileWarningEnabled() {
        // Negated, so an unset key means the warning is shown.
        return !getPreferences().getBoolean("large_file_warning_disabled", false);
    }

    public static long getLastShowTime() {
        return getPreferences().getLong("last_show_time", 0L);
    }

    public static void setLastShowTime(long time) {
        getPreferences().edit().putLong("last_show_time", time).commit();
    }

    public static boolean hasInstallShortcut(Context context) {
        return getPreferences(context).getBoolean("install_shortcut", false);
    }

    public static void saveInstallShortcut(Context context) {
        // Only ever written as true; nothing here clears it.
        getPreferences(context).edit().putBoolean("install_shortcut", true).commit();
    }

    public static boolean hasOneKeyShortcut() {
        return getPreferences().getBoolean("onekey_shortcut", false);
    }

    public static void saveOneKeyShortcut() {
        // Likewise only written as true; nothing here clears it.
        getPreferences().edit().putBoolean("onekey_shortcut", true).commit();
    }
}
