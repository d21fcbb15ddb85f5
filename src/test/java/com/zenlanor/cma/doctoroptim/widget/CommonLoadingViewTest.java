/*
 * Covers two things: CommonLoadingView animates its image while shown and stops once hidden, and
 * some widgets built in code can measure and draw.
 */
package com.zenlanor.cma.doctoroptim.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenlanor.cma.doctoroptim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonLoadingViewTest {

	@Test
	public void spinsWhileShownAndStopsOnceHidden() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A null AttributeSet is the path taken when the view is built in code rather than
		// inflated.
		CommonLoadingView loading = new CommonLoadingView(activity, null);
		activity.setContentView(loading);
		ShadowLooper.idleMainLooper();
		View image = loading.findViewById(R.id.loading_image);
		assertNotNull(image.getAnimation());
		assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_info).getVisibility());

		loading.hide();
		assertEquals(View.GONE, loading.getVisibility());
		assertNull(image.getAnimation());
		// Advancing the main clock by 100 ms runs delayed posts. The image is only expected to be
		// gone after that delay, while the whole view is gone at once.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, image.getVisibility());
	}

	@Test
	public void widgetsBuiltInCodeMeasureAndDraw() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WeightedLinearLayout weighted = new WeightedLinearLayout(activity);
		weighted.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The measured width is 88 percent of the display width, truncated by the cast. For
		// example, on a 320-pixel display, 320 times 0.88f is 281.6, so the width is 281.
		assertEquals((int) (metrics.widthPixels * 0.88f), weighted.getMeasuredWidth());
		// Passes as long as drawing onto a 96 by 96 bitmap throws nothing; no pixels are checked.
		new CustomScrollCircleArc(activity).draw(new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
	}
}
