/*
 * Coordinates two background scans and hands their results to a single ScanListener through
 * ScanHandler. startFullScan runs FullScanThread for caches, logs, temp files and empty
 * directories. startPackageScan runs PackageScanThread for APK archives and large files. Worker
 * threads write into the package-private lists and totals here and post Message objects, which
 * ScanHandler maps to listener calls. The ExpiringListCache singleton keeps lists from an earlier
 * run so that a repeat scan can replay them, and IconCache holds the loaded icons.
 */
package com.zenlanor.cma.doctoroptim.junkclean.scan;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.base.BaseContextHolder;
import com.zenlanor.cma.doctoroptim.junkclean.ScanResult;
import com.zenlanor.cma.doctoroptim.util.CacheConfig;
import com.zenlanor.cma.doctoroptim.util.CacheManager;
import com.zenlanor.cma.doctoroptim.util.ExpiringListCache;
import com.zenlanor.cma.doctoroptim.util.FileScanner;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.util.IconCache;
import com.zenlanor.cma.doctoroptim.util.MemorySnapshot;
import com.zenlanor.cma.doctoroptim.util.ResultListener;
import com.zenlanor.cma.doctoroptim.util.ScanProgressListener;
import com.zenlanor.cma.doctoroptim.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The handler is built with the no-argument Handler constructor, so this object must be created on
 * a thread that has a Looper. Listener callbacks then run on that thread.
 */
public final class JunkScanner extends BaseContextHolder implements ResultListener, ScanProgressListener {
    Activity activity;

    /**
     * Cache items waiting to be sent. onResult fills this list and drains it every six items.
     */
    ArrayList cacheItems;
    CacheManager cacheScanner;

    ExpiringListCache resultCache;
    /**
     * The visitors fill this list and the next two totals, and each flush clears both.
     */
    ArrayList emptyDirItems;
    long emptyDirSize;
    private FullScanThread fullScanThread;

    Handler handler;
    /**
     * Installed package names, filled by PackageScanThread. LargeFileVisitor uses them to tell
     * installed APKs apart from other files.
     */
    HashSet installedPackages;
    /**
     * The running byte total of cacheItems, reset on every cache message.
     */
    private long pendingSize;
    FileScanner packageScanner;
    private PackageScanThread packageScanThread;
    PackageManager packageManager;
    ArrayList logItems;
    long logSize;
    ScanListener listener;

    IconCache iconCache;

    static final int MSG_APK_ADDED = 22;

    static final int MSG_FILE_ADDED = 23;

    static final int MSG_SCAN_COMPLETE = 24;

    FileScanner scanner;

    ArrayList tempFileItems;
    long tempFileSize;

    public JunkScanner(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.packageManager = activity.getPackageManager();
        CacheConfig cacheConfig = new CacheConfig();
        // The size limit is computed before the config is passed to the icon cache.
        cacheConfig.computeMaxSize();
        this.iconCache = IconCache.getInstance(fragmentManager, cacheConfig);
        this.resultCache = ExpiringListCache.getInstance();
        this.handler = new ScanHandler(this);
    }

    /**
     * Builds an item for an APK file. The file path is stored as packageName, so the icon cache
     * key and equality both use the path.
     */
    final JunkItem buildApkItem(PackageInfo packageInfo, File file) {
        JunkItem junkItem = new JunkItem();
        junkItem.packageName = file.getAbsolutePath();
        // Pointing sourceDir and publicSourceDir at the archive lets PackageManager load the label
        // and icon from that uninstalled file.
        packageInfo.applicationInfo.sourceDir = file.getAbsolutePath();
        packageInfo.applicationInfo.publicSourceDir = file.getAbsolutePath();
        junkItem.appName = packageInfo.applicationInfo.loadLabel(this.packageManager).toString();
        junkItem.size = file.length();
        junkItem.path = file.getAbsolutePath();
        junkItem.sizeText = FileSizeFormatter.formatSize(file.length());
        junkItem.iconResId = 0;
        try {
            Drawable applicationIcon = this.packageManager.getApplicationIcon(packageInfo.applicationInfo);
            this.iconCache.putIcon(junkItem.packageName, applicationIcon);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return junkItem;
    }

    /**
     * Message 21 carries the stage number in arg1 and the state in arg2, where 1 means started and
     * 2 means ended. ScanHandler forwards both to onStageChanged.
     */
    final void sendStageStart(int stage) {
        Message message = Message.obtain();
        message.what = 21;
        message.arg1 = stage;
        message.arg2 = 1;
        this.handler.sendMessage(message);
    }

    final void sendStageEnd(int stage) {
        Message message = Message.obtain();
        message.what = 21;
        message.arg1 = stage;
        message.arg2 = 2;
        this.handler.sendMessage(message);
    }

    /**
     * Replays the cached log list as one message 3. arg1 is 1, so the listener sees it as
     * complete. The cached list itself is sent, and its total is recomputed by summing the item
     * sizes.
     */
    final void sendLogList() {
        if (this.resultCache != null) {
            Message message = Message.obtain();
            message.what = 3;
            ScanResult scanResult = new ScanResult();
            List list = this.resultCache.cachedItems;
            long total = 0;
            scanResult.items = list;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                total += ((JunkItem) it.next()).size;
            }
            scanResult.totalSize = total;
            message.obj = scanResult;
            message.arg1 = 1;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Works as sendLogList does, but replays cachedGroups as an empty-directory result (message
     * 5).
     */
    final void sendEmptyDirList() {
        if (this.resultCache != null) {
            Message message = Message.obtain();
            message.what = 5;
            ScanResult scanResult = new ScanResult();
            List list = this.resultCache.cachedGroups;
            long total = 0;
            scanResult.items = list;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                total += ((JunkItem) it.next()).size;
            }
            scanResult.totalSize = total;
            message.obj = scanResult;
            message.arg1 = 1;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Works as sendLogList does, but replays cachedPaths as a temp-file result (message 4).
     */
    final void sendTempFileList() {
        if (this.resultCache != null) {
            Message message = Message.obtain();
            message.what = 4;
            ScanResult scanResult = new ScanResult();
            List list = this.resultCache.cachedPaths;
            Log.v("OP", "mTempFilesList.size:" + list.size());
            long total = 0;
            scanResult.items = list;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                total += ((JunkItem) it.next()).size;
            }
            scanResult.totalSize = total;
            message.obj = scanResult;
            message.arg1 = 1;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Stops the full scan. Because the scanner is flagged cancelled, FullScanThread does not mark
     * the cache fresh.
     */
    public final void stopCacheScan() {
        if (this.cacheScanner != null) {
            this.cacheScanner.cancel();
        }
        if (this.scanner != null) {
            this.scanner.cancelled = true;
        }
    }

    /**
     * Interrupts the package thread and flags its scanner. PackageScanThread then skips
     * markScanned.
     */
    public final void stopPackageScan() {
        if (this.packageScanThread != null) {
            this.packageScanThread.interrupt();
        }
        if (this.packageScanner != null) {
            this.packageScanner.cancelled = true;
        }
    }

    /**
     * True when no storage path is reported, whether the list is null or empty.
     */
    public final boolean isStorageEmpty() {
        List storagePaths = StorageUtils.getStoragePaths((StorageManager) this.activity.getSystemService(Context.STORAGE_SERVICE));
        return storagePaths == null || storagePaths.size() <= 0;
    }

    /**
     * The cache is tried first, then the archive is parsed. Any failure,
     * including running out of memory, returns null and caches nothing.
     */
    public final Drawable loadArchiveIcon(String archivePath) {
        if (this.iconCache != null) {
            Drawable icon = this.iconCache.getIcon(archivePath);
            if (icon == null) {
                PackageInfo packageArchiveInfo = null;
                try {
                    packageArchiveInfo = this.packageManager.getPackageArchiveInfo(archivePath, PackageManager.GET_ACTIVITIES);
                } catch (Exception e) {
                }
                if (packageArchiveInfo != null) {
                    try {
                        // The archive path is set as the source so that the icon is read from the
                        // APK file itself.
                        packageArchiveInfo.applicationInfo.sourceDir = archivePath;
                        packageArchiveInfo.applicationInfo.publicSourceDir = archivePath;
                        icon = this.packageManager.getApplicationIcon(packageArchiveInfo.applicationInfo);
                        this.iconCache.putIcon(archivePath, icon);
                    } catch (OutOfMemoryError e) {
                    } catch (Exception e) {
                    }
                }
            }
            return icon;
        }
        return null;
    }

    /**
     * A null item flushes the held cache items, and a non-null item is added to the pending batch.
     * On a flush the total is pendingSize. When that is 0, the total is summed from the items
     * again.
     */
    @Override
    public final void onResult(JunkItem junkItem, boolean complete) {
        if (junkItem == null) {
            Message message = Message.obtain();
            message.what = 2;
            ScanResult scanResult = new ScanResult();
            scanResult.items = new ArrayList(this.cacheItems);
            long total = this.pendingSize;
            if (this.pendingSize == 0) {
                Iterator it = this.cacheItems.iterator();
                while (it.hasNext()) {
                    total += ((JunkItem) it.next()).size;
                }
            }
            this.cacheItems.clear();
            if (complete) {
                message.arg1 = 1;
            }
            scanResult.totalSize = total;
            this.pendingSize = 0;
            message.obj = scanResult;
            this.handler.sendMessage(message);
            return;
        }
        // Cache items are passed on in batches of six.
        this.cacheItems.add(junkItem);
        this.pendingSize += junkItem.size;
        if (this.cacheItems.size() % 6 == 0) {
            Message message = new Message();
            message.what = 2;
            ScanResult batchResult = new ScanResult();
            batchResult.items = new ArrayList(this.cacheItems);
            this.cacheItems.clear();
            batchResult.totalSize = this.pendingSize;
            this.pendingSize = 0;
            message.obj = batchResult;
            this.handler.sendMessage(message);
        }
    }

    public final void setListener(ScanListener scanListener) {
        this.listener = scanListener;
    }

    /**
     * Each scanned path is posted as message 1, which ScanHandler passes to onPathScanned.
     */
    @Override
    public final void onProgress(String str) {
        Message progressMessage = this.handler.obtainMessage(1, str);
        progressMessage.sendToTarget();
    }

    /**
     * The thread field is never reset, so only one full scan can start per instance, and later
     * calls do nothing.
     */
    public final void startFullScan() {
        if (this.fullScanThread == null) {
            this.fullScanThread = new FullScanThread(this, this.activity);
            this.fullScanThread.setPriority(Thread.MAX_PRIORITY);
            this.fullScanThread.start();
        }
    }

    public final void startPackageScan() {
        if (this.packageScanThread == null) {
            this.packageScanThread = new PackageScanThread(this);
            this.packageScanThread.setPriority(Thread.MAX_PRIORITY);
            this.packageScanThread.start();
        }
    }

    /**
     * Returns the text "used/total", where used is total minus available, each part formatted by
     * formatSizeShort.
     */
    public final String getStorageUsage() {
        MemorySnapshot memorySnapshot = StorageUtils.getMemorySnapshot(this.activity);
        return String.format("%s/%s", new Object[]{FileSizeFormatter.formatSizeShort(memorySnapshot.total - memorySnapshot.available), FileSizeFormatter.formatSizeShort(memorySnapshot.total)});
    }

    /**
     * Tries the icon cache first, then asks CacheManager to load the app icon. Only a non-null
     * icon is cached. Running out of memory returns null.
     */
    public final Drawable loadIcon(String packageName) {
        if (this.iconCache != null) {
            Drawable icon = this.iconCache.getIcon(packageName);
            if (icon == null) {
                try {
                    icon = CacheManager.getInstance().loadAppIcon(packageName);
                    if (icon != null) {
                        this.iconCache.putIcon(packageName, icon);
                    }
                } catch (OutOfMemoryError e) {
                }
            }
            return icon;
        }
        return null;
    }

    public final void clearIcons() {
        if (this.iconCache != null) {
            this.iconCache.clear();
        }
    }

    public final void pauseCacheLoad() {
        if (this.cacheScanner != null) {
            this.cacheScanner.clearAllCaches();
        }
    }

    /**
     * Detaches the matchers from both scanners, so any file still walked is no longer handed to a
     * visitor.
     */
    public final void stopScanners() {
        if (this.scanner != null) {
            this.scanner.clearFileMatchers();
        }
        if (this.packageScanner != null) {
            this.packageScanner.clearFileMatchers();
        }
    }
}
