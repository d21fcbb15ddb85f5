/*
 * LRU cache that releases each RecyclingBitmapDrawable it drops. Every entry counts as 12, so a
 * maxSize of 120 holds ten entries.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.support.v4.util.LruCache;

import com.zenlanor.cma.doctoroptim.widget.RecyclingBitmapDrawable;

final class DrawableLruCache extends LruCache
{
  final IconCache iconCache;

  DrawableLruCache(IconCache cache, int maxSize)
  {
    super(maxSize);
    iconCache = cache;
  }
  
  /**
   * LruCache calls this for evictions, explicit removals and replacements by put alike, so a
   * replaced drawable is released too.
   */
  @Override
  protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue)
  {
    if ((RecyclingBitmapDrawable.class.isInstance(oldValue))) {
      ((RecyclingBitmapDrawable)oldValue).release();
    }
  }
  
  @Override
  protected final int sizeOf(Object key, Object value)
  {
    return 12;
  }
}
