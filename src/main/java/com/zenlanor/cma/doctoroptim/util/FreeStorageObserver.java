/*
 * Receives the single completion callback of a package-data clear and only logs whether it
 * succeeded. The manager handed to the constructor is not kept.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.content.pm.IPackageDataObserver;
import android.util.Log;

/**
 * Answer to CacheManager.clearAllCaches; the caches are already forgotten by then.
 */
final class FreeStorageObserver extends IPackageDataObserver.Stub {
    FreeStorageObserver(CacheManager manager) {
    }

    @Override
    public final void onRemoveCompleted(String packageName, boolean succeeded) {
        Log.v("OP", "freeStorageAndNotify:" + succeeded);
    }
}
