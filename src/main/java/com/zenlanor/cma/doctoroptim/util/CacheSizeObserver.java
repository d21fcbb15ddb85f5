/*
 * Binder callback per package: a successful result adds its cache size unless the manager is
 * finished, and every reply, failed or not, is counted through packageAnswered.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

/**
 * Adds each package's cache size to CacheManager.totalSize for getTotalCacheSize.
 */
final class CacheSizeObserver extends IPackageStatsObserver.Stub {
    private final CacheManager manager;

    CacheSizeObserver(CacheManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        if (succeeded && stats != null && !manager.finished) {
            manager.totalSize += stats.cacheSize;
        }
        manager.packageAnswered();
    }
}
