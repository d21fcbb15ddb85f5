package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.widget.ImageView;

public class SuiImageView extends ImageView {
	/**
	 * Protected, so only subclasses call it.
	 */
	protected SuiImageView(Context context){
		super(context);
	}
}
