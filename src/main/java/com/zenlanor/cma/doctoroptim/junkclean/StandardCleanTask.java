/*
 * Deletes the files selected in the standard junk list and brackets the work with UI-thread
 * runnables: StandardCleanStartRunnable before and StandardCleanDoneRunnable after. When the
 * selection covers the whole total, the shared ExpiringListCache is reset once; otherwise each
 * deleted item is removed from the cached lists one by one. Any exception stops the run and is
 * only printed.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.util.SparseArray;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.ExpiringListCache;

import java.io.File;

final class StandardCleanTask implements Runnable {
    final JunkCleanStandardFragment fragment;

    StandardCleanTask(JunkCleanStandardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            if (fragment.activity != null) {
                fragment.activity.runOnUiThread(new StandardCleanStartRunnable(this));
            }

            // Set when totalSize equals selectedSize: 40 of 40 selected takes the reset path,
            // while 30 of 40 takes per-item removal.
            boolean isFullClean = false;
            ExpiringListCache cache = ExpiringListCache.getInstance();

            // Cleaning everything resets the cache, so single entries need no removal.
            if (fragment.totalSize == fragment.selectedSize) {
                cache.reset(false);
                isFullClean = true;
            }

            if (fragment.selectedByGroup != null) {
                int groupCount;
                int childCount;
                // Entries under key 0 are never deleted by this task; a non-empty key 0 only
                // triggers the host's pauseCache.
                SparseArray appCacheSelected = (SparseArray) fragment.selectedByGroup.get(0);

                if (appCacheSelected != null && appCacheSelected.size() > 0) {
                    if (fragment.host != null) {
                        fragment.host.pauseCache();
                    }
                }

                groupCount = fragment.selectedByGroup.size();

                // Keys 1 through size minus 1 are read with get, so with keys 0, 1 and 2 the loop
                // visits 1 and 2.
                for (int i = 1; i < groupCount; i++) {
                    SparseArray childGroup = (SparseArray) fragment.selectedByGroup.get(i);

                    if (childGroup != null && childGroup.size() > 0) {
                        childCount = childGroup.size();

                        for (int j = 0; j < childCount; j++) {
                            JunkItem readItem = (JunkItem) childGroup.valueAt(j);

                            if (!isFullClean) {
                                if (cache.cachedItems != null) {
                                    cache.cachedItems.remove(readItem);
                                }

                                if (cache.cachedGroups != null) {
                                    cache.cachedGroups.remove(readItem);
                                }

                                if (cache.cachedPaths != null) {
                                    cache.cachedPaths.remove(readItem);
                                }
                            }

                            // The delete result is not checked, and a file left behind still
                            // counts as processed.
                            new File(readItem.path).delete();
                        }
                    }
                }

                // Finishing is posted only when selectedByGroup is non-null and the activity is still
                // set.
                if (fragment.activity != null) {
                    fragment.activity.runOnUiThread(new StandardCleanDoneRunnable(this));
                }
            }
        } catch (Exception e) {
            // An exception skips the remaining items and the done runnable.
            e.printStackTrace();
        }
    }
}
