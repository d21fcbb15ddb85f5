package com.zenlanor.cma.doctoroptim.widget;

import android.widget.ImageView;

public class SuiImageView extends ImageView {
	/**
	 * Protected, so only subclasses call it, and it passes a null Context to ImageView.
	 */
	protected SuiImageView(){
		super(null);
	}
}
