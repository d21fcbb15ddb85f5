package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zenlanor.cma.doctoroptim.appmanager.AppManagerActivity;
import com.zenlanor.cma.doctoroptim.appmanager.ApkFileScanner;
import com.zenlanor.cma.doctoroptim.base.BaseContextHolder;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.CacheConfig;
import com.zenlanor.cma.doctoroptim.util.CacheManager;
import com.zenlanor.cma.doctoroptim.util.ExpiringListCache;
import com.zenlanor.cma.doctoroptim.util.FileScanner;
import com.zenlanor.cma.doctoroptim.util.IconCache;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;
import com.zenlanor.cma.doctoroptim.util.ScanProgressListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OneKeyExaminer extends BaseContextHolder implements ExamMarker, ScanProgressListener {

    private ScanThread scanThread;
    /**
     * Processes from ProcessCleaner.scanRunningProcesses; sendCacheSummary kills these.
     */
    ArrayList cacheItems = null;
    long cacheSize;
    long systemCacheSize;
    ArrayList logFiles;
    long logSize;
    ArrayList emptyDirs;
    long emptyDirSize;
    ArrayList tempFiles;
    long tempSize;
    /**
     * Package name to versionCode, filled by ScanThread and handed to ApkFileScanner.
     */
    Map appVersions = new HashMap();
    List uninstalledApps;
    List installedApps;
    ExamCallback listener;
    ApkFileScanner appExamination = null;
    FileScanner scanner;
    int appCount;
    private IconCache iconCache = null;
    long appSize;
    int junkCount;
    long junkSize;
    ProcessCleaner processCleaner;
    /**
     * Volatile because cancel writes it on the caller's thread while the scan thread reads it.
     */
    volatile boolean cancelled = false;

    public OneKeyExaminer(FragmentManager fragmentManager) {
        // Initialize the cache.
        CacheConfig config = new CacheConfig();
        config.computeMaxSize();
        iconCache = IconCache.getInstance(fragmentManager, config);
    }

    /**
     * Maps a byte total to a level, with upper bounds of 2, 5, 10, 50 and 200 MiB; for example
     * 3,000,000 bytes is above 2097152 and at most 5242880, giving 7, and anything above 200 MiB
     * gives 23.
     */
    static int cacheLevel(long cacheSize) {
        return ((cacheSize == 0) ? 0
                : (cacheSize > 0 && cacheSize <= 2097152) ? 2 :
                (cacheSize > 2097152 && cacheSize <= 5242880) ? 7 :
                        (cacheSize > 5242880 && cacheSize <= 10485760) ? 11 :
                                (cacheSize > 10485760 && cacheSize <= 52428800) ? 16 :
                                        (cacheSize > 52428800 && cacheSize <= 209715200) ? 19 : 23);
    }

    /**
     * Same shape as cacheLevel with bounds of 5, 10, 30, 50 and 200 MiB; 8 MiB gives 7.
     */
    static int sizeLevel(long size) {
        return ((size == 0) ? 0
                : (size > 0 && size <= 5242880) ? 5 : // 0~5MB 等级为5
                (size > 5242880 && size <= 10485760) ? 7 : // 5MB~10MB 等级为 7
                        (size > 10485760 && size <= 31457280) ? 10 :// 10Mb~30MB
                                (size > 31457280 && size <= 52428800) ? 13 :
                                        (size > 52428800 && size <= 209715200) ? 15 : 19);
    }

    /**
     * Counts packages without FLAG_SYSTEM, skipping the two listed names, and adds each APK's file
     * length to appSize; it adds to the existing totals rather than resetting them, and stops
     * early once cancelled.
     */
    void countUserApps(PackageManager packageManager) {
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages == null || installedPackages.size() <= 0) {
            return;
        }
        for (PackageInfo info : installedPackages) {
            if (cancelled) {
                break;
            }
            boolean isUserApp = false;
            if (info != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                isUserApp = true;
            if (isUserApp) {
                String pkgName = info.packageName;
                if (!pkgName.equals("com.zenlanor.cma.clauncher") && !pkgName.equals("com.zenlanor.cma.doctoroptim")) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    appCount++;
                    File file = new File(appInfo.sourceDir);
                    appSize += file.length();
                }
            }
        }
    }

    /**
     * Only the first call starts a thread; later calls do nothing even after the scan ends, so
     * each instance scans once.
     */
    public final void startScan() {
        if (scanThread == null) {
            scanThread = new ScanThread(this);
            scanThread.setPriority(Thread.MAX_PRIORITY);
            scanThread.start();
        }
    }

    public final void setListener(ExamCallback callback) {
        listener = callback;
    }

    /**
     * Called by both FileScanner and ProcessCleaner, since ScanThread registers this object with
     * each.
     */
    @Override
    public final void onProgress(String path) {
        if (listener != null) {
            listener.showPath(path);
        }
    }

    /**
     * Replaces the contents of the existing lists rather than the lists, so ApkFileScanner, which
     * holds them, sees the new contents; items of 100 and 250 bytes give junkCount 2 and junkSize
     * 350.
     */
    public final void setAppLists(ArrayList installed, ArrayList uninstalled) {
        uninstalledApps.clear();
        installedApps.clear();
        uninstalledApps.addAll(uninstalled);
        installedApps.addAll(installed);
        long sizeSum = 0;
        if (uninstalledApps != null) {
            for (Object uninstalledApp : uninstalledApps) {
                JunkItem item = (JunkItem) uninstalledApp;
                sizeSum += item.size;
            }
        }
        if (installedApps != null) {
            for (Object installedApp : installedApps) {
                JunkItem item = (JunkItem) installedApp;
                sizeSum += item.size;
            }
        }
        junkSize = sizeSum;
        junkCount = uninstalledApps.size() + installedApps.size();
        if (listener != null) {
            listener.setJunkSummary(junkCount, junkSize);
        }
    }

    /**
     * Any part may still be null if the scan has not reached it, so each one is stopped on its
     * own. cancelled is set first, so the parts the scan builds later start cancelled.
     */
    public final void cancel() {
        cancelled = true;
        if (scanner != null) {
            scanner.cancelled = true;
        }
        if (processCleaner != null) {
            processCleaner.cancel();
        }
        if (scanThread != null) {
            scanThread.interrupt();
        }
    }

    /**
     * Reports the process count and reclaimable memory, sets the level through sizeLevel, then
     * kills the scanned processes.
     */
    public final void sendCacheSummary() {
        if (listener != null) {
            listener.setCacheSummary(cacheItems.size(), cacheSize);
            listener.setJunkLevel(sizeLevel(cacheSize));
        }
        if (processCleaner != null) {
            processCleaner.killProcesses(cacheItems);
        }
    }

    /**
     * Sum of the four cleanable categories; process memory (cacheSize) and APK totals (junkSize)
     * are not included.
     */
    public final long totalSize() {
        return (systemCacheSize + logSize + emptyDirSize + tempSize);
    }

    /**
     * Clears system caches, deletes each found log file, empty directory and temp file, and
     * reports each category's size with the weights ScanThread used.
     */
    public final void cleanJunk() {

        CacheManager.getInstance().clearAllCaches();
        CacheManager.reset();
        if (listener != null) {
            listener.setSizeProgress(systemCacheSize, 2);
        }
        if (logFiles != null) {
            for (Object logFile : logFiles) {
                JunkItem item = (JunkItem) logFile;
                File file = new File(item.path);
                // The result of delete is ignored, so a file that cannot be removed is skipped
                // silently.
                file.delete();
            }
        }
        if (listener != null) {
            logFiles.size();
            listener.setSizeProgress(logSize, 3);
        }
        if (emptyDirs != null) {
            for (Object emptyDir : emptyDirs) {
                JunkItem item = (JunkItem) emptyDir;
                File file = new File(item.path);
                // File.delete removes only empty directories, so one that gained entries since the
                // scan stays in place.
                file.delete();
            }
        }
        if (listener != null) {
            emptyDirs.size();
            listener.setSizeProgress(emptyDirSize, 5);
        }
        if (tempFiles != null && tempFiles.size() > 0) {
            for (Object tempFile : tempFiles) {
                JunkItem item = (JunkItem) tempFile;
                File file = new File(item.path);
                file.delete();
            }
        }
        if (listener != null) {
            tempFiles.size();
            listener.setSizeProgress(tempSize, 4);
            // The sizes are not reset after deletion, so this level reflects what was just
            // removed.
            listener.setJunkLevel(cacheLevel(systemCacheSize + logSize + emptyDirSize + tempSize));
        }

        ExpiringListCache cache = ExpiringListCache.getInstance();
        cache.reset(true);
    }

    public final int getAppCount() {
        return appCount;
    }

    public final long getAppSize() {
        return appSize;
    }

    public final int getJunkCount() {
        return junkCount;
    }

    public final long getJunkSize() {
        return junkSize;
    }

    /**
     * Passes both APK lists as Serializable extras; they are null unless the scan has created
     * them.
     */
    public final Intent buildAppManagerIntent() {
        Intent intent = new Intent(appContext, AppManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("action_launch_appman_exam");
        Bundle bundle = new Bundle();
        bundle.putSerializable("installed_apk", ((Serializable) installedApps));
        bundle.putSerializable("uninstalled_apk", ((Serializable) uninstalledApps));
        intent.putExtras(bundle);
        return intent;
    }
}
