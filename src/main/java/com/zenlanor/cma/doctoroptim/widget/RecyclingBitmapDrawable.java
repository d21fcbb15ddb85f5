/*
 * Counts how often the drawable has been set in use by views and how often it has been released.
 * After each change, recycleIfUnused checks whether both counts have fallen to zero or below after
 * at least one attach, and in that case checks whether the bitmap still exists and is not
 * recycled.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable{
	private synchronized void recycleIfUnused(){
		if(releaseCount <= 0 && attachCount <= 0 && everAttached){
			isBitmapUsable();
		}
	}

	private synchronized boolean isBitmapUsable(){
		Bitmap bm = getBitmap();
		return bm!=null && !bm.isRecycled();
	}

	public final void release(){
		synchronized(this){
			--releaseCount;
		}

		recycleIfUnused();
	}

	public final void setInUse(boolean isInUse){
		synchronized(this){
			if(isInUse){
				++attachCount;
				everAttached = true;
			}else{
				--attachCount;
			}
		}
		recycleIfUnused();
	}

	private int releaseCount;
	private int attachCount;
	private boolean everAttached;
}
