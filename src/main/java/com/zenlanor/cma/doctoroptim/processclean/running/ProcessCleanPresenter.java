/*
 * Runs the running-process clean screen. startThread launches RunningAppsLoader, which fills
 * runningApps and starts MemoryScanThread to measure and sort it. removeApp and startClean kill
 * processes through the ProcessCleaner singleton and post messages to ProcessCleanHandler, which
 * edits the list and calls the listener. runningApps is shared by these threads and the handler,
 * which lock it while changing it.
 */
package com.zenlanor.cma.doctoroptim.processclean.running;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.zenlanor.cma.doctoroptim.base.BaseContextHolder;
import com.zenlanor.cma.doctoroptim.onekeyexamination.ExamMarker;
import com.zenlanor.cma.doctoroptim.util.CacheConfig;
import com.zenlanor.cma.doctoroptim.util.IconCache;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProcessCleanPresenter extends BaseContextHolder implements
        ExamMarker {
    Handler handler = new ProcessCleanHandler(this);

    /**
     * Stays null until the loader thread assigns a fresh copy, so startClean, getSelectedCount and
     * the scan check for null.
     */
    ArrayList runningApps = null;

    Thread memoryScanThread;

    ProcessCleanListener listener = null;

    ActivityManager activityManager;

    IconCache iconCache = null;

    ProcessCleaner cleaner;

    private volatile boolean hasCleaned = false;

    private long totalMemory;

    private Thread appsLoaderThread;

    volatile boolean cancelled = false;

    public ProcessCleanPresenter(FragmentManager fragmentManager,
            ProcessCleanListener listener) {
        this.listener = listener;
        CacheConfig config = new CacheConfig();
        config.computeMaxSize();
        iconCache = IconCache.getInstance(fragmentManager, config);
        cleaner = ProcessCleaner.getInstance();
        cleaner.setListener(this);
    }

    /**
     * 获取应用程序icon
     * 
     * @param packName
     *            包名
     * @return icon
     */

    public Drawable getAppIcon(String packName) {
        Drawable d = null;
        if (packName == null || iconCache == null || appContext == null)
            return null;

        // The cache is tried first. On a miss the icon is loaded from PackageManager and cached.
        // An unknown package or an OutOfMemoryError leaves the result null.
        d = iconCache.getIcon(packName);
        if (d == null) {
            PackageManager packageManager = appContext.getPackageManager();
            try {
                d = packageManager.getApplicationInfo(packName, 0).loadIcon(
                        packageManager);
                iconCache.putIcon(packName, d);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e1) {
            }
        }

        return d;
    }

    public void startThread() {

        appsLoaderThread = new RunningAppsLoader(this);
        appsLoaderThread.setName("ProcessClean");
        appsLoaderThread.setPriority(Thread.MAX_PRIORITY);
        appsLoaderThread.start();
    }

    public void removeApp(RunningApp app) {
        // The kill happens at once. Handler message 32 later removes the app from the list,
        // releases its memory and reports an unsuccessful scan finish.
        cleaner.killProcess(app);
        hasCleaned = true;
        Message msg = new Message();
        msg.what = 32;
        msg.obj = app;
        handler.sendMessage(msg);
    }

    public boolean hasProcessMemory(List pids) {

        // No pids, or no ActivityManager yet, counts as having memory. Otherwise the result is
        // true only when the summed PSS is above zero. If an exception is thrown, the result is
        // based on whatever was summed before it.
        if (pids == null || pids.size() == 0)
            return true;
        int length = pids.size();
        int[] processes = new int[length];
        for (int i = 0; i < length; i++)
            processes[i] = (Integer) pids.get(i);

        Debug.MemoryInfo[] memoryInfos;
        long totalPss = 0;
        try {
            if (activityManager == null) {
                return true;
            } else {
                memoryInfos = activityManager.getProcessMemoryInfo(processes);
                if (memoryInfos == null) {
                    return totalPss > 0;
                }
                length = memoryInfos.length;

                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        totalPss += memoryInfos[i].getTotalPss();
                    }
                }
            }
        } catch (Exception e) {
        }

        return totalPss > 0;

    }

    public void startClean() {
        if (runningApps != null) {
            // Reclaimable memory is recorded before killing so that getSavedMemory can report the
            // difference afterwards.
            totalMemory = cleaner.getReclaimableMemory();
            List cleanedApps = cleaner.killProcesses(Collections
                    .unmodifiableList(runningApps));
            if (cleanedApps.size() > 0)
                hasCleaned = true;
            Message msg = Message.obtain();
            msg.what = 9;
            msg.obj = cleanedApps;
            handler.sendMessage(msg);
        }
    }

    public void cancelClean() {
        if (memoryScanThread != null && memoryScanThread.isAlive())
            memoryScanThread.interrupt();
        cancelled = true;
        cleaner.cancel();
    }

    public void release() {
        // Drops queued messages so that no listener callbacks arrive after release.
        handler.removeCallbacksAndMessages(null);
        iconCache.clear();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getUsagePercent() {
        return cleaner.getUsagePercent();
    }

    public long getSavedMemory() {
        // For example, 900 MB recorded by startClean and 600 MB now gives 300 MB. Before any
        // clean, totalMemory is 0.
        return totalMemory - cleaner.getReclaimableMemory();
    }

    public boolean isCleaned() {
        return hasCleaned;
    }

    public List getRunningApps() {
        return runningApps;
    }

    public String getFreeMemoryText() {
        return FileSizeFormatter.formatSize(cleaner.getReclaimableMemory());
    }

    public String getFreeMemoryLabel() {
        // Returns the same text as getFreeMemoryText.
        return FileSizeFormatter.formatSize(cleaner.getReclaimableMemory());
    }

    @Override
    public void init() {
        super.init();
        if (handler != null) {
            // Clears messages left over from an earlier session.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public int getSelectedCount() {
        int count = 0;
        if (runningApps != null) {
            for (int i = 0; i < runningApps.size(); i++) {
                RunningApp app = (RunningApp) runningApps.get(i);
                if (app.selected)
                    count++;
            }
        }
        return count;
    }

    public String getSelectedMemoryText() {
        // Apps not yet measured add 0, because memory stays 0 until the scan sets it.
        long selectedMemory = 0;
        if (runningApps != null) {
            for (int i = 0; i < runningApps.size(); i++) {
                RunningApp app = (RunningApp) runningApps.get(i);
                if (app.selected)
                    selectedMemory += app.memory;
            }
        }
        return FileSizeFormatter.formatSize(selectedMemory);
    }
}
