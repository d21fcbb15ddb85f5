/*
 * Keeps drawables in a memory LRU cache keyed by string and sized from an ImageCacheConfig.
 * getInstance stores the single ImageCache in a retained fragment tagged "ImageCache". As a
 * result, each FragmentManager hands back the same cache across activity recreation.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

public final class ImageCache{
	private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	private ImageCacheConfig config;
	private LruCache memoryCache;
	
	public static class RetainFragment extends Fragment{
		private Object cache;

		public final Object getCache() {
			return this.cache;
		}

		public final void setCache(Object cache) {
			this.cache = cache;
		}

		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
	
	public static ImageCache getInstance(FragmentManager fragmentManager,
			ImageCacheConfig cacheConfig) {
		RetainFragment retainFragment = (RetainFragment) fragmentManager
				.findFragmentByTag("ImageCache");
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			// commitAllowingStateLoss lets this commit go through even after the activity has
			// saved its state.
			fragmentManager.beginTransaction()
					.add(retainFragment, "ImageCache")
					.commitAllowingStateLoss();
		}
		ImageCache imageCache = (ImageCache) retainFragment.getCache();
		// The config only matters on first creation; later calls return the existing cache and
		// ignore cacheConfig.
		if (imageCache == null) {
			imageCache = new ImageCache(cacheConfig);
			retainFragment.setCache(imageCache);
		}
		return imageCache;
	}

	private ImageCache(ImageCacheConfig cacheConfig)
	{
		this.config = cacheConfig;
		if(this.config.debug)
		LogUtil.log("ImageCache：Memory Cache created ( size = %d)",this.config.size);
		this.memoryCache = new MemoryLruCache(this, this.config.size);
	}
	
	public final Drawable get(String key)
	{
	  if (this.memoryCache != null) {
		  // Returns null when the key is absent.
		  return (Drawable)this.memoryCache.get(key);
	  }		
	    return null;
	}

	

	public final void clear()	
	{
	  if (this.memoryCache != null)
	  {
		  // Empties the memory cache but keeps the instance usable.
		  this.memoryCache.evictAll();
	  }	    
	}
	
	public final void put(String key, Drawable drawable)
	{
	  // Null keys or drawables are dropped here because LruCache.put throws on null.
	  if ((key == null) || (drawable == null)) {
		  return;
	  }
	  if (this.memoryCache != null) {
		  this.memoryCache.put(key, drawable);
	  }
	  
	}
}
