/*
 * Builds the list of background apps that can be killed and tracks how much memory they hold.
 * scanRunningProcesses first loads package sets (default input method, home launchers, app-widget
 * providers, a fixed whitelist). It then walks running processes and running services, merging
 * entries by package, and when asked it sums each app's PSS into totalPss. The result is kept in
 * processCache and reused on the next scan; killProcesses, killProcess and releaseMemory act on
 * its entries, with killProcesses and releaseMemory lowering totalPss. Memory totals come from the
 * ActivityManager and /proc/meminfo, and cancel stops a scan in progress.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.provider.Settings;

import com.zenlanor.cma.doctoroptim.gameaccelerate.ForegroundAppFinder;
import com.zenlanor.cma.doctoroptim.main.MainApplication;
import com.zenlanor.cma.doctoroptim.onekeyexamination.ExamMarker;
import com.zenlanor.cma.doctoroptim.processclean.running.ProcessType;
import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ProcessCleaner implements ExamMarker {
    /**
     * Package names copied once into whiteListPackages, which the process loop checks so matching
     * processes are not added there; one name appears twice and the set holds it once.
     */
    private static final String[] systemPackages = { "com.android.phone",
            "android.process.media", "com.android.defcontainer",
            "com.sec.android.widgetapp.digitalclock",
            "com.sec.android.widgetapp.weatherclock",
            "com.sec.android.app.controlpanel",
            "com.sec.android.widgetapp.programmonitorwidget",
            "com.sec.android.provider.badge", "com.sec.pcw.device",
            "com.sec.android.service.cm",
            "com.sec.android.widgetapp.programmonitorwidget",
            "com.android.alarmclock",
            "com.sec.android.widgetapp.SPlannerAppWidget",
            "com.android.systemui", "com.sec.android.app.callsetting",
            "android" };
    /**
     * Lazily created by getInstance, so all callers share one scan cache, one set of memory
     * figures and one cancel flag.
     */
    private static ProcessCleaner instance = null;
    /**
     * Byte counts filled by readMemInfo; they stay 0 until the first read, and getMemorySnapshot
     * uses that 0 as its cue to read.
     */
    private long availMem;
    private long totalMem;
    private ActivityManager activityManager = null;
    /**
     * Package of the activity resolved as the default HOME handler; it is resolved once, and the
     * process loop skips it entirely.
     */
    private String launcherPackage;
    /**
     * Every package that can handle HOME; it grows on each scan and is never cleared, and matching
     * processes are listed as LAUNCHER and deselected.
     */
    private HashSet launcherPackages = new HashSet();
    private HashSet inputMethodPackages = null;
    private HashSet whiteListPackages = null;
    /**
     * Each scan carries over matching entries from the previous result, then clears and refills
     * this same list, so the list object callers hold changes with every scan.
     */
    private ArrayList processCache;
    /**
     * Volatile so a cancel from another thread is seen by the scan loops; it is reset to false at
     * the start of each scan.
     */
    private volatile boolean cancelled = false;
    /**
     * Set to 0 by every scan that runs to completion, then summed in bytes from the listed apps'
     * PSS when refresh is true; killProcesses and releaseMemory lower it.
     */
    public long totalPss = 0L;
    private final Context context;
    private HashSet widgetPackages = null;
    private ExamMarker listener;

    private ProcessCleaner() {
        // Uses the application context, so the singleton holds no activity.
        context = MainApplication.getInstance().getApplicationContext();
        activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static ProcessCleaner getInstance() {
        if (instance == null) {
            instance = new ProcessCleaner();
        }
        return instance;
    }

    /**
     * Collects every package with an activity answering MAIN with category HOME, whereas
     * loadPackageSets resolves only the default one; a null context or package manager yields an
     * empty set.
     */
    private static Set getHomePackages(Context context) {
        HashSet hashset = new HashSet();
        if (context != null) {
            PackageManager packagemanager = context.getPackageManager();
            if (packagemanager != null) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                List list = packagemanager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && !list.isEmpty()) {
                    for (Iterator iterator = list.iterator(); iterator
                            .hasNext();) {
                        ResolveInfo resolveinfo = (ResolveInfo) iterator.next();
                        if (resolveinfo.activityInfo != null
                                && resolveinfo.activityInfo.packageName != null) {
                            hashset.add(resolveinfo.activityInfo.packageName);
                        }
                    }
                }
            }
        }
        return hashset;
    }

    /**
     * Adds the package of each broadcast receiver for APPWIDGET_UPDATE; the set is only ever added
     * to, so packages from earlier scans stay in it.
     */
    private void loadWidgetPackages(Context context) {
        if (widgetPackages == null) {
            widgetPackages = new HashSet();
        }

        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent,
                PackageManager.GET_SIGNATURES);
        if (list != null && list.size() > 0) {
            for (ResolveInfo info : list) {
                widgetPackages.add(info.activityInfo.packageName);
            }
        }
    }

    /**
     * Returns null; the scan result is the list returned by scanRunningProcesses.
     */
    public static ArrayList getCachedProcesses() {
        return null;
    }

    /**
     * Same read as MemoryReader.readMemInfo: availMem is refreshed on each call, and totalMem
     * comes from the stored AutoCleanConfig value or, when that is 0, from the first line of
     * /proc/meminfo in kilobytes times 1024.
     */
    private void readMemInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        availMem = memoryInfo.availMem;

        long appTotalMem = AutoCleanConfig.getTotalMemory(context);

        if (appTotalMem == 0L) {
            BufferedReader fileReader = null;

            try {
                fileReader = new BufferedReader(new FileReader("/proc/meminfo"), 2048);
                totalMem = Long
                        .valueOf(fileReader.readLine().split("\\s+")[1])
                        .longValue() * 1024L;

                AutoCleanConfig.saveTotalMemory(context, totalMem);
            } catch (FileNotFoundException ex) {
                if (fileReader != null)
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                    }
            } catch (IOException e) {
                if (fileReader != null)
                    try {
                        fileReader.close();
                    } catch (IOException e1) {
                    }
            } catch (ArrayIndexOutOfBoundsException e1) {
                if (fileReader != null)
                    try {
                        fileReader.close();
                    } catch (IOException e2) {
                    }
            } finally {
                try {
                    if (fileReader != null)
                        fileReader.close();
                } catch (IOException e) {
                }
            }
        } else {
            totalMem = appTotalMem;
        }
    }

    /**
     * The input method, default launcher and whitelist are computed only once per instance, while
     * home packages are added again on every call.
     */
    private void loadPackageSets() {
        if (inputMethodPackages == null) {
            inputMethodPackages = new HashSet(1);
            String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            if (defaultInputMethod != null) {
                String pkgName;
                // The setting holds a component such as 'com.example.ime/.ImeService'; the part
                // before the slash, 'com.example.ime', is the package.
                if (defaultInputMethod.contains("/"))
                    pkgName = defaultInputMethod.split("/")[0];
                else
                    pkgName = defaultInputMethod;

                inputMethodPackages.add(pkgName);
            }
        }

        if (launcherPackage == null) {
            launcherPackage = null;
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                ResolveInfo resolveinfo = pm.resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveinfo != null && resolveinfo.activityInfo != null
                        && resolveinfo.activityInfo.packageName != null) {
                    launcherPackage = resolveinfo.activityInfo.packageName;
                }
            }
        }

        launcherPackages.addAll(getHomePackages(context));

        if (whiteListPackages == null) {
            whiteListPackages = new HashSet();

            for (String pkg : systemPackages) {
                whiteListPackages.add(pkg);
            }
        }
    }

    /**
     * Order: package sets are loaded, running processes are merged by package, running services
     * then add packages not yet listed, and finally, when refresh is true, PSS is measured for
     * each entry. An empty process list or a cancel returns the previous cache unchanged.
     */
    public final ArrayList scanRunningProcesses(boolean refresh) {
        if (processCache == null) {
            processCache = new ArrayList();
        }

        ArrayList<RunningApp> purgeApps = new ArrayList<RunningApp>();
        cancelled = false;
        loadPackageSets();

        PackageManager packageManager = context.getPackageManager();
        loadWidgetPackages(context);

        List<ActivityManager.RunningAppProcessInfo> processList = activityManager
                .getRunningAppProcesses();

        if (processList == null || processList.size() == 0) {
            return processCache;
        }

        for (ActivityManager.RunningAppProcessInfo processinfo : processList) {
            // Only the first package in the process's package list identifies it, so processes
            // sharing a package collapse onto one RunningApp.
            String packageName = processinfo.pkgList[0];
            RunningApp rApp = new RunningApp();
            rApp.packageName = packageName;
            // A package found in the previous result is carried over with its label, type and
            // selection, before the self-package and whitelist checks; only its PSS is measured
            // again when refreshing.
            int index = processCache.indexOf(rApp);
            if (index >= 0) {
                RunningApp runningApp = (RunningApp) processCache.get(index);
                if (!purgeApps.contains(runningApp)) {
                    purgeApps.add(runningApp);
                }
                continue;
            }

            // Skips processes whose package starts with the prefix of this code's own package.
            if (packageName == null || packageName.startsWith("com.zenlanor.cma"))
                continue;

            // Checked once per process, so a cancel takes effect between entries; returning here
            // leaves processCache as it was before this scan.
            if (cancelled) {
                return processCache;
            }

            // the default launcher and system packages are never listed
            if (launcherPackage != null && packageName.equals(launcherPackage)
                    || whiteListPackages.contains(packageName)) {
                continue;
            }

            try {
                // Only processes for which ForegroundAppFinder.readOomAdj returns a value above
                // zero are listed. Any exception, such as an unknown package, is printed and the
                // process is skipped.
                int oomadj = ForegroundAppFinder.readOomAdj(processinfo.pid);
                if (oomadj > 0) {
                    int purgeIndex = purgeApps.indexOf(rApp);
                    if (purgeIndex < 0) {
                        PackageInfo packageinfo = packageManager
                                .getPackageInfo(packageName,
                                        PackageManager.GET_ACTIVITIES);
                        String label = packageinfo.applicationInfo.loadLabel(
                                packageManager).toString();
                        rApp.label = label;
                        rApp.summary = processinfo.processName;
                        rApp.addPid(processinfo.pid);
                        // Launcher and input-method apps are listed but start deselected, so
                        // killProcesses passes over them unless the caller selects them; widget
                        // providers keep their selection.
                        if (launcherPackages.contains(packageName)) {
                            rApp.setType(ProcessType.LAUNCHER);
                            rApp.selected = false;
                        }

                        if (inputMethodPackages.contains(packageName)) {
                            rApp.setType(ProcessType.INPUTMETHOD);
                            rApp.selected = false;
                        }

                        if (widgetPackages.contains(packageName)) {
                            rApp.setType(ProcessType.APPWIDGET);
                        }

                        rApp.addPid(processinfo.pid);
                        rApp.addExtraPid(oomadj);

                        if (!purgeApps.contains(rApp)) {
                            purgeApps.add(rApp);
                        }
                    } else {
                        // A further process of a package already listed in this scan: its pid is
                        // added when its process name differs from the first one's, e.g.
                        // 'com.example' then 'com.example:remote' gives one entry holding both
                        // pids.
                        RunningApp runningApp = purgeApps
                                .get(purgeIndex);
                        if (!runningApp.summary.equals(rApp.summary)) {
                            runningApp.addPid(processinfo.pid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cancelled) {
            return processCache;
        }

        // At most 256 running services are returned; services whose package is already listed are
        // skipped, so this loop only adds or carries over packages that had no listed process.
        List<ActivityManager.RunningServiceInfo> processes = activityManager
                .getRunningServices(256);
        RunningApp rApp = null;
        for (Iterator iterator = processes.iterator(); iterator.hasNext();) {
            ActivityManager.RunningServiceInfo runningservice = (ActivityManager.RunningServiceInfo) iterator
                    .next();
            String packageName = runningservice.service.getPackageName();
            rApp = new RunningApp();
            rApp.packageName = packageName;
            if (purgeApps.contains(rApp)) {
                continue;
            }

            // As in the process loop, a package from the previous result is carried over without
            // rereading its details.
            int iServiceCacheIndex = processCache.indexOf(rApp);
            if (iServiceCacheIndex >= 0) {
                RunningApp serviceApp = (RunningApp) processCache
                        .get(iServiceCacheIndex);
                if (!purgeApps.contains(serviceApp)) {
                    purgeApps.add(serviceApp);
                }
                continue;
            }

            try {
                // Same positive readOomAdj test as for processes, but here only
                // NameNotFoundException is caught.
                int adj = ForegroundAppFinder.readOomAdj(runningservice.pid);
                if (adj > 0) {
                    if (packageName.startsWith("com.zenlanor.cma")) {
                        continue;
                    }

                    PackageInfo packageinfo = packageManager.getPackageInfo(packageName,
                            PackageManager.GET_ACTIVITIES);

                    rApp.addName(runningservice.process);
                    rApp.addPid(runningservice.pid);
                    rApp.label = packageinfo.applicationInfo
                            .loadLabel(packageManager).toString();

                    if (inputMethodPackages.contains(packageName)) {
                        rApp.setType(ProcessType.INPUTMETHOD);
                        rApp.selected = false;
                    }

                    if (widgetPackages.contains(packageName)) {
                        rApp.setType(ProcessType.APPWIDGET);
                    }
                    if (!purgeApps.contains(rApp)) {
                        purgeApps.add(rApp);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Reset only here, so the early returns above leave it matching the previous result.
        totalPss = 0L;
        // With refresh false, totalPss stays 0 and each app.memory keeps whatever an earlier scan
        // set.
        if (refresh) {
            totalPss = 0L;
            long memSize;
            RunningApp app;

            // All pids of an entry go to one getProcessMemoryInfo call and their total PSS is
            // summed; e.g. pids at 10000 kB and 5000 kB give 15000 kB, stored as 15360000 bytes in
            // app.memory and added to totalPss.
            for (int i = 0; i < purgeApps.size(); i++) {
                app = purgeApps.get(i);
                if (app == null) {
                    continue;
                }
                int pids[] = new int[app.getPids().size()];
                for (int j = 0; j < pids.length; j++) {
                    pids[j] = ((Integer) app.getPids().get(j)).intValue();
                }
                Debug.MemoryInfo memoryinfo[] = activityManager
                        .getProcessMemoryInfo(pids);

                if (memoryinfo == null) {
                    continue;
                }
                int pidLength = memoryinfo.length;
                // The slots hold native, Dalvik and total PSS; only the total slot feeds the
                // result.
                long memoryValue[] = {
                        0L, 0L, 0L
                };
                for (int pidIndex = 0; pidIndex < pidLength; pidIndex++) {
                    Debug.MemoryInfo minfo = memoryinfo[pidIndex];
                    memoryValue[0] = memoryValue[0] + minfo.nativePss;
                    memoryValue[1] = memoryValue[1] + minfo.dalvikPss;
                    memoryValue[2] = memoryValue[2] + minfo.getTotalPss();
                }

                // PSS is reported in kilobytes
                memSize = memoryValue[2] << 10;
                totalPss += memSize;
                app.memory = memSize;

                // memorySize is the human-readable form of the byte count from FileSizeFormatter.
                app.memorySize = FileSizeFormatter.formatSize(memSize);
            }
        }

        // Clearing and refilling in place keeps the returned list the same object as processCache.
        processCache.clear();
        processCache.addAll(purgeApps);

        return processCache;
    }

    /**
     * Kills the background processes of each selected entry by package and returns those entries;
     * totalPss drops by each killed entry's last measured memory.
     */
    public final List killProcesses(List list) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
        }

        List<Object> killedApps = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            RunningApp app = (RunningApp) list.get(i);
            if (app.selected) {
                killedApps.add(app);
                activityManager.killBackgroundProcesses(app.packageName);
                totalPss -= app.memory;
            }
        }

        return killedApps;
    }

    public final void setListener(ExamMarker examMarker) {
        listener = examMarker;
    }

    /**
     * Kills one package's background processes without touching totalPss; releaseMemory lowers it
     * separately.
     */
    public final void killProcess(RunningApp runningApp) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        activityManager.killBackgroundProcesses(runningApp.packageName);
    }

    /**
     * Reads memory only while either figure is still 0, so later snapshots repeat the earlier
     * values until getUsagePercent reads them again; summary and pending are left at their
     * defaults.
     */
    public final MemorySnapshot getMemorySnapshot() {
        if (totalMem == 0L || availMem == 0L) {
            readMemInfo();
        }
        MemorySnapshot memorysnapshot = new MemorySnapshot();
        memorysnapshot.total = totalMem;
        memorysnapshot.available = availMem;

        return memorysnapshot;
    }

    /**
     * Subtracts the entry's measured bytes from totalPss; killProcesses already does this for the
     * entries it kills.
     */
    public final void releaseMemory(RunningApp runningApp) {
        totalPss -= runningApp.memory;
    }

    /**
     * Reads memory again on every call; e.g. total 4 GiB and available 1 GiB give 3/4 of 100,
     * truncated to 75.
     */
    public final int getUsagePercent() {
        readMemInfo();
        return (int) ((double) (totalMem - availMem) / (double) totalMem * 100D);
    }

    /**
     * Only affects a scan already running, since each scan resets the flag when it starts.
     */
    public final void cancel() {
        cancelled = true;
    }

    /**
     * Returns totalPss, the bytes held by the listed apps after subtracting kills and releases.
     */
    public final long getReclaimableMemory() {
        return totalPss;
    }
}
