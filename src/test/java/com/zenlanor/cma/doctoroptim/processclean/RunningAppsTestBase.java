/*
 * Builds the fake phone for the memory tests. seedPhone installs a launcher, starts a real sleep
 * process for each of six packages at a chosen oom_score_adj, publishes them through the shadow
 * ActivityManager and sets memory info from /proc/meminfo; killChildren destroys the processes
 * after each test. ProcMemoryActivityManager, enabled in subclasses via @Config, records killed
 * packages and answers memory queries from each child's smaps_rollup, so the reported memory
 * follows real processes. Static state (killed, busyUntil, the ProcessCleaner instance,
 * CacheManager) is reset before every test so tests don't depend on each other's order.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;

import com.zenlanor.cma.doctoroptim.util.CacheManager;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The phone for the memory tests: installed packages, and running apps backed by real child
 * processes whose oom_adj is raised, so ProcessCleaner's /proc filter keeps them.
 */
public abstract class RunningAppsTestBase {
    static final String ALPHA = "com.example.alpha";
    static final String BETA = "com.example.beta";
    static final String HOME = "com.example.home";

    /**
     * Per-process memory as the kernel reports it (the Pss of /proc/<pid>/smaps_rollup), and every
     * package killed, in order.
     */
    @Implements(ActivityManager.class)
    public static class ProcMemoryActivityManager extends ShadowActivityManager {
        /**
         * Static because Robolectric creates the shadow instance itself; tests reach the list
         * through the alias killed below.
         */
        static final List<String> killed = new ArrayList<>();
        /** Memory queries are not answered before this time (in ms), as on a busy phone. */
        static volatile long busyUntil;

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Recorded before delegating, so the list keeps the order of the calls.
            killed.add(packageName);
            super.killBackgroundProcesses(packageName);
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Parks the calling thread in 10 ms steps until busyUntil passes; at 0 it returns at
            // once, at Long.MAX_VALUE it waits until a test lowers the value.
            while (System.currentTimeMillis() < busyUntil) {
                LockSupport.parkNanos(10000000L);
            }
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                try {
                    // Only the line starting with "Pss:" is used, which excludes lines such as
                    // "Pss_Anon:"; stripping non-digits turns "Pss:   1234 kB" into 1234.
                    for (String line : Files.readAllLines(Paths.get("/proc/" + pids[i] + "/smaps_rollup"))) {
                        if (line.startsWith("Pss:")) {
                            // Only otherPss is set; the other MemoryInfo fields keep their
                            // defaults.
                            infos[i].otherPss = Integer.parseInt(line.replaceAll("\\D", ""));
                        }
                    }
                } catch (Exception gone) {
                    // an exited process holds no memory
                }
            }
            return infos;
        }
    }

    static final List<String> killed = ProcMemoryActivityManager.killed;
    final List<Process> children = new ArrayList<>();
    final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
    Context context;
    ActivityManager activityManager;
    ShadowPackageManager packages;

    @Before
    public void seedPhone() throws Exception {
        // The shadow's static fields outlive a test, so they are cleared here.
        ProcMemoryActivityManager.killed.clear();
        ProcMemoryActivityManager.busyUntil = 0L;
        // Nulls the static instance field, so the singleton is built again against this test's
        // application and shadows.
        resetSingleton(ProcessCleaner.class);
        CacheManager.reset();
        context = RuntimeEnvironment.getApplication();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packages = shadowOf(context.getPackageManager());
        // Home gets a MAIN/HOME/DEFAULT filter so it resolves as the launcher, and the tests
        // expect it not to be listed.
        install(HOME, "Home");
        ComponentName home = new ComponentName(HOME, HOME + ".Launcher");
        packages.addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(home, filter);
        runApp(ALPHA, "Alpha", 500);
        runApp(BETA, "Beta", 500);
        // A null label skips install, since home is already installed and this app's own package
        // already exists.
        runApp(HOME, null, 500);
        runApp("com.android.phone", "Phone", 500);
        runApp(context.getPackageName(), null, 500);
        // The oom 0 process is expected to be left out of every listing and never killed.
        runApp("com.example.foreground", "Foreground", 0);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The first line of /proc/meminfo is MemTotal in kB; for 8000000 kB, totalMem is
        // 8192000000 bytes and availMem is 9/10 of it, 7372800000.
        String total = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "");
        memory.totalMem = Long.parseLong(total) * 1024L;
        memory.availMem = memory.totalMem * 9 / 10;
        shadowOf(activityManager).setMemoryInfo(memory);
    }

    @After
    public void killChildren() {
        for (Process child : children) {
            child.destroyForcibly();
        }
    }

    /** Starts a real process for the package (installing it when a label is given). */
    Process runApp(String packageName, String label, int oomScoreAdj) throws Exception {
        if (label != null) {
            install(packageName, label);
        }
        // A real sleep process gives a live pid with its own /proc entries; it is tracked so that
        // killChildren can end it.
        Process child = new ProcessBuilder("sleep", "120").start();
        children.add(child);
        int pid = (int) child.pid();
        // The oom value is written before the process is published, so a scan never sees it at the
        // kernel's default.
        try (FileWriter writer = new FileWriter("/proc/" + pid + "/oom_score_adj")) {
            writer.write(String.valueOf(oomScoreAdj));
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(packageName, pid,
                new String[] { packageName });
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        processes.add(info);
        // The whole list is published again on every call, so the shadow always holds every
        // process started so far.
        shadowOf(activityManager).setProcesses(processes);
        return child;
    }

    void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
    }

    /**
     * The class must declare a static field named instance, or this throws NoSuchFieldException.
     */
    static void resetSingleton(Class<?> type) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper (and its clock) until the condition holds, while worker threads go on. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A real-time limit of 15 seconds; each round advances the looper's clock by 50 ms and
        // sleeps 20 ms of real time so worker threads make progress.
        long end = System.currentTimeMillis() + 15000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20L);
        }
    }
}
