/*
 * Memory LRU cache of drawables keyed by strings. It is kept across activity recreation by a
 * retained headless fragment tagged "ImageCache". getInstance finds or adds that fragment and
 * returns the cache it holds, creating and storing a new one when the fragment holds none.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

public final class IconCache {

    private LruCache memCache;

    private CacheConfig params;

    private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private IconCache(CacheConfig params) {
        this.params = params;
        // Only the log line depends on enabled; the memory cache is built either way.
        if (this.params.enabled) {
            Logger.debug("ImageCache：Memory Cache created ( size = %d)", this.params.maxSize);
        }

        memCache = new DrawableLruCache(this, this.params.maxSize);
    }

    public static IconCache getInstance(FragmentManager fragmentManager, CacheConfig params) {
        // Must be called on the main thread; a call from any other thread throws
        // IllegalStateException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("This method cannot be called from the UI thread.");
        }

        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag("ImageCache");

        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            // commitAllowingStateLoss adds the fragment even after the activity state has been
            // saved.
            fragmentManager.beginTransaction().add(retainFragment, "ImageCache").commitAllowingStateLoss();
        }

        // After a configuration change, the retained fragment still holds the earlier cache, so it
        // is reused rather than rebuilt.
        IconCache imageCache = (IconCache) retainFragment.getRetained();

        if (imageCache == null) {
            imageCache = new IconCache(params);
            retainFragment.setRetained(imageCache);
        }

        return imageCache;
    }

    public final Drawable getIcon(String key) {
        return (memCache != null) ? (Drawable) memCache.get(key) : null;
    }

    public final void clear() {
        if (memCache != null) {
            memCache.evictAll();
        }
    }


    public final void putIcon(String key, Drawable value) {
        // Null keys and values are skipped because LruCache rejects them with
        // NullPointerException.
        if (key != null && value != null) {
            if (memCache != null) {
                memCache.put(key, value);
            }
        }
    }

    public static class RetainFragment extends Fragment {

        private Object retained;

        public final Object getRetained() {
            return retained;
        }

        public final void setRetained(Object obj) {
            retained = obj;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this fragment instance, and with it the retained cache, across activity
            // recreation.
            setRetainInstance(true);
        }
    }
}
