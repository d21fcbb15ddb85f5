/*
 * Holds the state of the app manager screen: the list of user-installed apps, an APK file scan of
 * storage, a set of selected items and an icon cache. loadInstalled and startApkScan each start a
 * worker thread that writes the module's package-private fields and then posts a message to the
 * handler. The handler turns that message into a ModuleCallback call on its own thread. Callers
 * read getInstalledItems and getTotalSize after onInstalledLoaded. Uninstall and install are
 * handed to system activities; init drops queued messages and interrupts a running load.
 */
package com.zenlanor.cma.doctoroptim.appmanager.module;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseContextHolder;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.AppSortComparator;
import com.zenlanor.cma.doctoroptim.util.CacheConfig;
import com.zenlanor.cma.doctoroptim.util.FallbackSorter;
import com.zenlanor.cma.doctoroptim.util.FileScanner;
import com.zenlanor.cma.doctoroptim.util.IconCache;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppManagerModule extends BaseContextHolder {

    FileScanner apkScanner;
    /**
     * Maps installed package name to versionCode; it is filled by the scan thread and shared with
     * ApkFileScanner.
     */
    Map versionCodes;
    ModuleCallback callback;
    PackageManager packageManager;
    Handler handler;
    /**
     * Null until the load thread runs, and that thread treats null as meaning the list is not
     * loaded yet.
     */
    List appItems;
    /**
     * stopRequested is read by the load loop on its own thread, and volatile makes a stop set from
     * another thread visible to that loop.
     */
    volatile boolean scanCancelled;
    volatile boolean stopRequested;
    /**
     * Sum in bytes of the APK sizes of the listed apps; the load thread builds it and removeItem
     * lowers it.
     */
    long totalSize;
    public int sortType;
    ArrayList apkPaths;
    private ApkScanThread apkScanThread;
    private Set selectedItems;
    private IconCache iconCache;
    private long lastUpdate;
    private Thread loadThread;

    public AppManagerModule(FragmentManager fragmentManager, ModuleCallback callback) {
        sortType = 16;
        apkPaths = null;
        selectedItems = new HashSet();
        versionCodes = new HashMap();
        handler = new ModuleHandler(this);
        stopRequested = false;
        scanCancelled = false;
        totalSize = 0L;
        lastUpdate = 0L;
        loadThread = null;
        if (fragmentManager == null) {
            throw new RuntimeException("AppManagerModule fragmentManager cann't not is null");
        }
        this.callback = callback;
        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.computeMaxSize();
        iconCache = IconCache.getInstance(fragmentManager, cacheConfig);
        packageManager = appContext.getPackageManager();
    }

    public final Drawable getIcon(JunkItem junkItem) {
        Drawable icon = iconCache.getIcon(junkItem.packageName);
        if (icon == null) {
            try {
                String path = junkItem.path;
                PackageInfo info = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    try {
                        // Package info parsed from an archive file has no source paths set, so
                        // pointing both at the file lets loadIcon read the icon from the APK's
                        // resources, even for packages that are not installed.
                        info.applicationInfo.sourceDir = path;
                        info.applicationInfo.publicSourceDir = path;
                        icon = info.applicationInfo.loadIcon(packageManager);
                        if (icon != null && iconCache != null) {
                            iconCache.putIcon(junkItem.packageName, icon);
                        }
                    } catch (OutOfMemoryError outofmemoryerror) {
                        // Running out of memory while decoding leaves the icon null instead of
                        // crashing, and null is also returned for an unparsable archive.
                        icon = null;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return icon;
    }

    public final Drawable getIcon(String s) {
        Drawable drawable = iconCache.getIcon(s);
        if (drawable == null) {
            // On a cache miss the installed app's icon is loaded, and the bundled
            // rabbishclear_file_icon drawable stands in when loading fails or runs out of memory.
            PackageManager packagemanager = appContext.getPackageManager();
            try {
                ApplicationInfo applicationinfo = packagemanager.getApplicationInfo(s, 0);
                try {
                    drawable = applicationinfo.loadIcon(packagemanager);
                } catch (OutOfMemoryError outofmemoryerror) {
                    System.gc();
                    drawable = null;
                }
                if (drawable == null) {
                    try {
                        drawable = appContext.getResources().getDrawable(R.drawable.rabbishclear_file_icon);
                    } catch (OutOfMemoryError outofmemoryerror1) {
                        drawable = null;
                    }
                }
                if (drawable != null) {
                    iconCache.putIcon(s, drawable);
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException notfoundexception) {
                // For an unknown package the fallback drawable is returned without being cached.
                drawable = appContext.getResources().getDrawable(R.drawable.rabbishclear_file_icon);
            }
        }
        return drawable;
    }

    public final void loadInstalled() {
        loadThread = new LoadInstalledThread(this);
        loadThread.start();
    }

    public final void setSortType(int i) {
        // The type is stored even when nothing is loaded yet, so LoadInstalledThread sorts by it
        // later.
        sortType = i;
        AppSortComparator comparator = new AppSortComparator(i);
        boolean noItems = false;
        if (appItems == null) {
            noItems = true;
        } else if (appItems.size() != 0) {
            noItems = false;
        } else {
            noItems = true;
        }
        if (!noItems) {
            try {
                // Sorting happens in place on the shared list. Any exception hands the list to
                // FallbackSorter, for example the IllegalArgumentException that Collections.sort
                // may throw when a comparator breaks its contract.
                Collections.sort(appItems, comparator);
            } catch (Exception exception) {
                (new FallbackSorter()).sort(appItems, comparator);
            }
        }
    }

    public final void uninstallSelected() {
        // One delete activity is started per selected item, and the selection is left unchanged.
        for (Iterator iterator = selectedItems.iterator(); iterator.hasNext(); ) {
            JunkItem junkitem = (JunkItem) iterator.next();
            uninstallPackage(junkitem.packageName);
        }

    }

    public final void selectItem(JunkItem junkItem) {
        if (selectedItems != null) {
            selectedItems.add(junkItem);
        }
    }

    public final void uninstallPackage(String pkgName) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.DELETE");
            intent.addCategory("android.intent.category.DEFAULT");
            // FLAG_ACTIVITY_NEW_TASK is needed because appContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // String.valueOf turns a null name into the text null, which gives package:null rather
            // than a NullPointerException.
            intent.setData(Uri.parse("package:".concat(String.valueOf(pkgName))));
            appContext.startActivity(intent);
        } catch (Exception exception) {
        }
    }

    public final void startApkScan() {
        // Only the first call starts a thread. The field is never set back to null, so later calls
        // do nothing even after the scan has ended.
        if (apkScanThread == null) {
            apkScanThread = new ApkScanThread(this);
            apkScanThread.start();
        }
    }

    public final void deselectItem(JunkItem junkItem) {
        if (selectedItems != null) {
            selectedItems.remove(junkItem);
        }
    }

    public final void stopLoading() {
        // Only LoadInstalledThread reads this flag, and it checks it between packages, so the
        // current package is finished before the loop stops.
        stopRequested = true;
    }

    public final void removeItem(JunkItem junkItem) {
        // The item leaves both the selection and the list, and totalSize drops by its size; for
        // example, a total of 300 MB minus a 40 MB app gives 260 MB.
        if (junkItem != null && appItems != null) {
            if (selectedItems.contains(junkItem)) {
                selectedItems.remove(junkItem);
            }
            if (appItems != null) {
                int i = appItems.indexOf(junkItem);
                JunkItem obj;
                if (i < 0 || i >= appItems.size()) {
                    obj = junkItem;
                } else {
                    obj = (JunkItem) appItems.remove(i);
                }
                totalSize -= obj.size;
            }
        }
    }

    public final void cancelAll() {
        // Three stop signals are sent: this flag, the scanner's own cancelled field, and an
        // interrupt to the scan thread. The scanner exists only once the scan thread has created
        // it.
        scanCancelled = true;
        if (apkScanner != null) {
            apkScanner.cancelled = true;
        }
        if (apkScanThread != null) {
            apkScanThread.interrupt();
        }
    }

    public final void installApk(JunkItem junkItem) {
        if (appContext != null) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                // A file URI with the APK MIME type makes the system package installer open the
                // file, and the new-task flag is needed for the same reason as in
                // uninstallPackage.
                intent.setDataAndType(Uri.fromFile(new File(junkItem.path)), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            } catch (Exception exception) {
            }
        }
    }

    public final void deleteApk(JunkItem junkItem) {
        if (junkItem != null) {
            (new File(junkItem.path)).delete();
            if (callback != null) {
                callback.onFileDeleted();
            }
        }
    }

    public final boolean isApkScanning() {
        boolean scanning = false;
        if (apkScanThread != null) {
            // Returns false before startApkScan has been called and after the scan thread has
            // ended.
            scanning = apkScanThread.isAlive();
        }
        return scanning;
    }

    public final List getInstalledItems() {
        return appItems;
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public final String getTotalSizeText() {
        return FileSizeFormatter.formatSize(totalSize);
    }

    public final int getSelectedCount() {
        int i = 0;
        if (selectedItems != null) {
            i = selectedItems.size();
        }
        return i;
    }

    @Override
    public final void init() {
        super.init();
        if (loadThread != null) {
            if (loadThread.isAlive())
                loadThread.interrupt();
        }
        // Dropping every queued message keeps results of earlier work from reaching the callback
        // after init.
        handler.removeCallbacksAndMessages(null);
    }
}
