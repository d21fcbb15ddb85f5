/*
 * Tells RecyclingBitmapDrawables when this view starts and stops showing them, and reaches ones
 * nested in a LayerDrawable. When SizeFormatter reports recycling support, each new drawable is
 * marked in use and the one it replaces is marked not in use. Detaching from the window sets a
 * null image, so the last drawable is also marked unused.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenlanor.cma.doctoroptim.util.SizeFormatter;

/**
 * 图片回收
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context){
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Walks nested layers recursively; null and every other drawable type are ignored because they
	 * match neither instanceof test.
	 */
	private static void updateInUse(Drawable drawable, boolean inUse){
		if(drawable instanceof RecyclingBitmapDrawable){
			((RecyclingBitmapDrawable)drawable).setInUse(inUse);
		}else if(drawable instanceof LayerDrawable){
			LayerDrawable layerDrawable = (LayerDrawable)drawable;
			for(int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++){
				updateInUse(layerDrawable.getDrawable(i), inUse);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow(){
		if(SizeFormatter.isRecyclingSupported()) setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable drawable){
		if(SizeFormatter.isRecyclingSupported()){
			final Drawable previousDrawable = getDrawable();
			super.setImageDrawable(drawable);
			// The new drawable is marked first, so setting the same drawable again raises its
			// count before lowering it and never lets it reach zero in between.
			updateInUse(drawable, true);
			updateInUse(previousDrawable, false);
		}else{
			super.setImageDrawable(drawable);
		}
	}
}
