/*
 * Forces the layout's width to a fraction of the display width, 0.88 when the display is taller
 * than it is wide and 0.55 otherwise, while the height spec passes through unchanged. A square
 * display counts as landscape.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class WeightedLinearLayout extends LinearLayout {
	private float portraitRatio;
	private float landscapeRatio;

	public WeightedLinearLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		landscapeRatio = 0.55f;
		portraitRatio = 0.88f;
	}

	/**
	 * Takes the same ratios as the constructor above.
	 */
	public WeightedLinearLayout(Context context){
		this(context, null);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		final int mDisplayWidth = metrics.widthPixels;
		final int heightPixels = metrics.heightPixels;
		boolean isPortrait = mDisplayWidth<heightPixels;
		float ratio = isPortrait?portraitRatio:landscapeRatio;
		// On a 1080×1920 portrait display, the width is 1080 × 0.88 = 950.4, truncated to 950
		// pixels.
		int lineWidth = (int)(mDisplayWidth*ratio);
		super.onMeasure(MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
	}
}
