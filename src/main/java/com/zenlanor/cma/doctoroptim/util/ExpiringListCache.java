/*
 * Singleton holding two sets of shared result lists that go stale after 30 minutes: items, groups
 * and paths are timed by markCleaned, while stale items and groups are timed by markScanned.
 * Callers check clearIfExpired or clearStaleIfExpired, which create any missing list and empty the
 * set once its timestamp is more than 1,800,000 ms old. Callers then refill the lists and stamp
 * the time.
 */
package com.zenlanor.cma.doctoroptim.util;

import java.util.ArrayList;
import java.util.List;

public final class ExpiringListCache {
    private static ExpiringListCache instance;

    public List cachedItems;

    public List cachedGroups;
    public List cachedPaths;
    private long lastCleanTime = 0;
    private long lastScanTime = 0;
    public List staleItems;
    public List staleGroups;

    private ExpiringListCache() {
    }

    public static ExpiringListCache getInstance() {
        if (instance == null) {
            instance = new ExpiringListCache();
        }
        return instance;
    }

    /**
     * Empties the first set but keeps the list objects. Only lastCleanTime can be reset here, and
     * the stale set is left untouched.
     */
    public final void reset(boolean clearTimeStamp) {
        if (cachedItems != null) {
            cachedItems.clear();
        }
        if (cachedGroups != null) {
            cachedGroups.clear();
        }
        if (cachedPaths != null) {
            cachedPaths.clear();
        }
        if (clearTimeStamp) {
            lastCleanTime = 0;
        }
    }

    public final boolean clearIfExpired() {
        if (cachedItems == null) {
            cachedItems = new ArrayList();
        }
        if (cachedGroups == null) {
            cachedGroups = new ArrayList();
        }
        if (cachedPaths == null) {
            cachedPaths = new ArrayList();
        }
        boolean clear = false;
        // While lastCleanTime is still 0 the difference is the whole epoch time, so the first call
        // always clears and returns true.
        if (System.currentTimeMillis() - lastCleanTime > 1 * 60 * 30 * 1000L) {
            cachedItems.clear();
            cachedGroups.clear();
            cachedPaths.clear();
            clear = true;
        }
        return clear;
    }

    public final void markCleaned() {
        lastCleanTime = System.currentTimeMillis();
    }

    public final boolean clearStaleIfExpired() {
        if (staleItems == null) {
            staleItems = new ArrayList();
        }
        if (staleGroups == null) {
            staleGroups = new ArrayList();
        }
        boolean clear = false;
        if (System.currentTimeMillis() - lastScanTime > 1 * 60 * 30 * 1000L) {
            staleGroups.clear();
            staleItems.clear();
            clear = true;
        }
        return clear;
    }

    public final void markScanned() {
        lastScanTime = System.currentTimeMillis();
    }

    /**
     * Zero timestamps make both expiry checks clear their lists and return true on their next
     * call.
     */
    public final void resetTimestamps() {
        lastCleanTime = 0;
        lastScanTime = 0;
    }
}
