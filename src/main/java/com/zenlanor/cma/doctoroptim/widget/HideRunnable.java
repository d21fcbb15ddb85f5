/*
 * Sets the loading view's image to GONE, hiding it and freeing its layout space.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.View;

final class HideRunnable implements Runnable {
	final CommonLoadingView loadingView;

	HideRunnable(CommonLoadingView loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	public final void run() {
		loadingView.loadingImage.setVisibility(View.GONE);
	}
}
