/*
 * Redraws the big gauge's label each time its arc progress changes, writing the number and a
 * smaller suffix string into MainTopFragment.bigPointsText.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.content.res.Resources;
import android.graphics.Color;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.util.CircleTextDrawer;
import com.zenlanor.cma.doctoroptim.widget.ArcProgressListener;

final class BigCircleListener implements ArcProgressListener {

	final MainTopFragment fragment;

	BigCircleListener(MainTopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onStart() {
	}


	@Override
	public final void onProgressChanged(int progress) {
		CircleTextDrawer drawer = new CircleTextDrawer();

		// The fragment has to be attached, because getActivity() supplies the resources and the
		// suffix string.
		Resources resources = fragment.getActivity().getResources();
		int textSize = resources.getDimensionPixelSize(R.dimen.tv_big_points_size);

		drawer.addText(progress + "", textSize, Color.WHITE);

		// The suffix is drawn at three fifths of the number's size using integer math, so a 50 px
		// size gives 30 px.
		drawer.addText(fragment.getActivity().getString(R.string.custom_circle_point), textSize * 3 / 5, Color.WHITE);

		drawer.attachTo(fragment.bigPointsText);
	}

}
