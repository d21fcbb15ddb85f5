/*
 * Each queried package answers once through onGetStatsCompleted. Answers with a nonzero cache
 * become JunkItems, which are added to the manager's shared list, icon cache, callback and
 * listener. Every answer, whether used, failed, empty or late, ends in packageAnswered, so the
 * manager's count of outstanding packages always advances.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

/**
 * Turns each package with a cache into a JunkItem for CacheManager.scanCaches, and releases its
 * latch once every requested package has answered.
 */
final class PackageSizeObserver extends IPackageStatsObserver.Stub {
    private final CacheManager manager;

    PackageSizeObserver(CacheManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        // Failed, null and zero-cache answers add nothing, and so does any answer after the scan
        // is cancelled or finished, but all of them still reach packageAnswered below.
        if (succeeded && stats != null && stats.cacheSize > 0 && !manager.cancelled && !manager.finished) {
            JunkItem item = new JunkItem();
            item.packageName = stats.packageName;
            try {
                // If the package is no longer installed, its name is used as the label, so every
                // item gets a name.
                item.appName = manager.packageManager.getApplicationInfo(stats.packageName, 0)
                        .loadLabel(manager.packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                item.appName = stats.packageName;
            }
            item.size = stats.cacheSize;
            item.sizeText = FileSizeFormatter.formatSize(stats.cacheSize);
            item.iconResId = 0;
            if (manager.iconCache != null) {
                Drawable icon = manager.loadAppIcon(stats.packageName);
                if (icon != null) {
                    manager.iconCache.putIcon(stats.packageName, icon);
                }
            }
            manager.cacheInfos.add(item);
            if (manager.callback != null) {
                manager.callback.onResult(item, false);
            }
            if (manager.listener != null) {
                manager.listener.onProgress(item.appName);
            }
        }
        manager.packageAnswered();
    }
}
