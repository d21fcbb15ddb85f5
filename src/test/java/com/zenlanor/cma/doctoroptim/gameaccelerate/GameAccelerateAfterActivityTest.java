/*
 * Builds the after-acceleration game screen and checks that the game grid and percentage are
 * visible at once, with no wait for the door animation, and that its layout has no gallery view at
 * all.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.zenlanor.cma.doctoroptim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameAccelerateAfterActivityTest {

	@Test
	public void afterScreenShowsTheDoorOpenWithoutAnimation() {
		GameAccelerateAfterActivity after = Robolectric.buildActivity(GameAccelerateAfterActivity.class).setup().get();
		assertEquals(View.VISIBLE, after.findViewById(R.id.game_gridview).getVisibility());
		assertEquals(View.VISIBLE, after.findViewById(R.id.percent).getVisibility());
		assertNull(after.findViewById(R.id.gallery));
	}
}
