/*
 * Measures and clears application caches through PackageManager methods reached by reflection.
 * scanCaches and getTotalCacheSize both ask getPackageSizeInfo about every installed package
 * except one launcher package. They then block the calling thread on a one-count latch for at most
 * 3 seconds while answers arrive asynchronously at observer objects; packageAnswered counts the
 * answers and releases the latch. The two scans share the latch, the counters and the cancel flag,
 * and each resets them when it starts. clearAllCaches asks freeStorageAndNotify to free storage
 * and forces the next scanCaches to run again.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.main.MainApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class CacheManager {

    /**
     * Lazily created single instance; reset() drops it.
     */
    private static CacheManager instance = null;

    /**
     * One-count latch a scan waits on. It is created at scan start when absent and set back to
     * null when the wait ends.
     */
    CountDownLatch latch;

    PackageManager packageManager = null;

    private PackageSizeObserver packageSizeObserver = null;

    private CacheSizeObserver cacheSizeObserver = null;

    /**
     * Number of answers the current scan expects, taken from countMeasured.
     */
    int remaining = 0;

    /**
     * Answers counted so far in the current scan by packageAnswered.
     */
    int completed = 0;

    /**
     * Set by cancel() and cleared when a scan starts. Once a scan sees it, the scan sends no more
     * requests, and packageAnswered releases the wait at the next answer.
     */
    volatile boolean cancelled = false;

    /**
     * False while a scan sends requests or waits; true once its wait has ended.
     */
    volatile boolean finished = false;

    ScanProgressListener listener;

    ResultListener callback = null;

    IconCache iconCache = null;

    private Context context = null;

    /**
     * Wall-clock time in ms of the last uncancelled scanCaches run. Zero makes the next call scan
     * again.
     */
    private long lastScanTime = 0L;

    /**
     * Results of scanCaches. It is replaced with a new empty list on each fresh scan and emptied
     * by clearAllCaches.
     */
    List cacheInfos = null;

    long sizeSnapshot = 0;

    /**
     * Total for getTotalCacheSize, zeroed when that method starts and returned after its wait.
     */
    long totalSize = 0;

    private CacheManager() {
        // Uses the application context, so the singleton does not keep an activity alive.
        context = MainApplication.getInstance().getApplicationContext();
        packageManager = context.getPackageManager();
    }

    public static CacheManager getInstance() {
        if (null == instance) {
            instance = new CacheManager();
        }
        return instance;
    }

    public static void reset() {
        // The next getInstance builds a new instance with a fresh package manager and cleared scan
        // state.
        instance = null;
    }

    public final Drawable loadAppIcon(String packageName) {
        Drawable drawable;
        try {
            // Returns null when the package is not installed or loading the icon runs out of
            // memory, so callers must handle a missing icon.
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            drawable = info.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            drawable = null;
        } catch (OutOfMemoryError e) {
            drawable = null;
        }
        return drawable;

    }

    public final void setIconCache(IconCache iconCache) {
        this.iconCache = iconCache;
    }

    public final void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    public final void setListener(ScanProgressListener listener) {
        this.listener = listener;
    }

    public final void cancel() {
        // Only sets the flag. A scan already waiting keeps waiting until the next answer arrives
        // or the 3-second timeout passes.
        this.cancelled = true;
    }

    public final List scanCaches() {
        List packages = null;
        Method method = null;
        Iterator iterator;
        String packageName;

        // 900000 ms is 15 minutes. A call within that time of the last uncancelled scan skips
        // scanning and returns cacheInfos as it stands.
        if (System.currentTimeMillis() - lastScanTime > 900000) {
            if (latch == null) {
                latch = new CountDownLatch(1);
            }

            // Each fresh run gets a new list and a cleared cancel flag; with no package manager,
            // that empty list is returned.
            cacheInfos = new ArrayList();
            cancelled = false;

            if (packageManager == null) {
                return cacheInfos;
            }

            packages = packageManager.getInstalledPackages(0);
            if (packages != null && packages.size() != 0) {
                // Every package but the skipped one is asked, and each answer counts towards this.
                remaining = countMeasured(packages);
                // For example, with 120 installed packages including the launcher, remaining is
                // 119 and the latch opens at the 119th answer.
                completed = 0;
                finished = false;

                try {
                    // The size query is looked up on every run. If the platform lacks it, the scan
                    // returns null and leaves the latch and counters as set above.
                    method = PackageManager.class.getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
                } catch (NoSuchMethodException e1) {
                    return null;
                }

                packageSizeObserver = new PackageSizeObserver(this);

                for (iterator = packages.iterator(); iterator.hasNext(); ) {
                    packageName = ((PackageInfo) iterator.next()).packageName;

                    if (!packageName.equals("com.zenlanor.cma.clauncher")) {
                        try {
                            // Each call returns at once and the answer arrives later at
                            // packageSizeObserver. An invoke that fails is only logged, so no
                            // answer for that package can reach the count, and the wait then ends
                            // by timeout.
                            method.invoke(packageManager, new Object[]{packageName, packageSizeObserver});
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }

                        // Cancel is checked only after a request has been sent.
                        if (cancelled) {
                            break;
                        }
                    }
                }

                if (latch != null) {
                    try {
                        // Blocks the caller for at most 3 seconds. An answer arriving later finds
                        // latch null and releases nothing.
                        latch.await(3, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A counted-down latch cannot be reset, so clearing it makes the next scan create
                // a new one.
                latch = null;
                finished = true;
                // A cancelled scan leaves lastScanTime unchanged, so the next call scans again.
                if (!cancelled) {
                    lastScanTime = System.currentTimeMillis();
                }
            } else {
                return null;
            }
        } else {
            Log.v("OP", "getAllAppCache:");
            return cacheInfos;
        }
        // A fresh scan returns null here; only a call inside the 15-minute window hands back
        // cacheInfos.
        return null;
    }

    public final void clearAllCaches() {
        if (cacheInfos != null) {
            cacheInfos.clear();
        }
        // Zero makes the age check in scanCaches pass, so the next call rescans.
        lastScanTime = 0;

        // A SecurityException or any reflection failure below is caught silently, so only the
        // clearing above takes effect.
        try {
            Method method;
            // The (long, IPackageDataObserver) overload: from API 17 it is found by its text among the
            // public methods, below that by its signature.
            if (Build.VERSION.SDK_INT >= 17) {
                Method[] methods = packageManager.getClass().getMethods();
                method = null;
                int length = methods.length;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        method = null;
                        break;
                    }
                    method = methods[index];
                    // The first public method whose text matches is used. With no match, method
                    // stays null and nothing is invoked.
                    if (method.toString().contains("freeStorageAndNotify(long,")) {
                        break;
                    }
                    index++;
                }
            } else {
                // Below API 17 a missing overload throws NoSuchMethodException, which is caught
                // below.
                method = packageManager.getClass().getMethod("freeStorageAndNotify", new Class[]{Long.TYPE, IPackageDataObserver.class});
            }
            if (method != null) {
                // Requests Long.MAX_VALUE bytes, the largest long, with a FreeStorageObserver tied
                // to this manager to receive the answer.
                method.invoke(packageManager, new Object[]{Long.MAX_VALUE, new FreeStorageObserver(this)});
                String externalPath = Environment.getDataDirectory().getPath();
                StatFs fs = new StatFs(externalPath);
                long blockSize = fs.getBlockSize();
                // Size of the data partition in bytes, block count times block size; 1,000,000
                // blocks of 4096 bytes give 4,096,000,000. Any result of 1024 bytes or less is
                // replaced with 1073741824, which is 1 GiB.
                long totalBlocks = fs.getBlockCount() * blockSize;
                if (totalBlocks <= 1024) {
                    totalBlocks = 1073741824L;
                }
                Long.valueOf(totalBlocks - 1);
            }
        } catch (SecurityException e3) {
        } catch (IllegalArgumentException e4) {
        } catch (NoSuchMethodException e5) {
        } catch (IllegalAccessException e6) {
        } catch (InvocationTargetException e7) {
        }
    }

    /**
     * The number of answers a scan waits for: every installed package but the vendor's launcher.
     */
    private static int countMeasured(List packages) {
        int count = packages.size();
        for (Object info : packages) {
            if (((PackageInfo) info).packageName.equals("com.zenlanor.cma.clauncher")) {
                count--;
            }
        }
        // The result is the list size minus every entry with that package name.
        return count;
    }

    /**
     * Counts one package's answer; the last one, or any after a cancel, releases the waiting scan.
     */
    final void packageAnswered() {
        completed++;
        // Answers beyond remaining count the latch down again, which has no effect once it is at
        // zero. A null latch means no scan is waiting.
        if ((completed >= remaining || cancelled) && latch != null) {
            latch.countDown();
        }
    }

    public final long getTotalCacheSize() {
        Method method = null;
        long totalSize = 0;
        // Unlike scanCaches, there is no 15-minute reuse, so every call queries all packages
        // again.
        cancelled = false;
        if (latch == null) {
            latch = new CountDownLatch(1);
        }
        List packages = packageManager.getInstalledPackages(0);

        if (packages != null && packages.size() != 0) {
            remaining = countMeasured(packages);
            completed = 0;
            finished = false;

            // The field, not the local, carries the result. This method only zeroes it, so the
            // value returned is whatever the field holds once the wait ends.
            this.totalSize = 0L;
            try {
                method = PackageManager.class.getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
            } catch (NoSuchMethodException e1) {
                // Without the reflected method the zeroed total is returned, and the latch stays
                // set for the next scan.
                return this.totalSize;
            }

            cacheSizeObserver = new CacheSizeObserver(this);
            Iterator iterator = packages.iterator();
            while (iterator.hasNext()) {
                // Here cancel is checked before each request, not after it as in scanCaches.
                if (cancelled) {
                    break;
                }

                String packageName = ((PackageInfo) iterator.next()).packageName;

                if (!packageName.equals("com.zenlanor.cma.clauncher")) {
                    try {
                        method.invoke(packageManager, new Object[]{packageName, cacheSizeObserver});
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e2) {
                        e2.printStackTrace();
                    } catch (InvocationTargetException e3) {
                        e3.printStackTrace();
                    }
                }

            }
            if (latch != null) {
                try {
                    // The same bounded 3-second wait as in scanCaches; answers arriving later are
                    // not counted in the returned total.
                    latch.await(3, TimeUnit.SECONDS);
                } catch (InterruptedException e4) {
                    e4.printStackTrace();
                }
            }

            latch = null;
            finished = true;

            return this.totalSize;
        } else {
            return totalSize;
        }
    }

}
