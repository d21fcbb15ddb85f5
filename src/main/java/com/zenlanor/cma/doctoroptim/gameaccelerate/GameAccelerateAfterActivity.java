/*
 * Shows the game acceleration layout with the door's animation turned off, and with no listeners
 * or data.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.app.Activity;
import android.os.Bundle;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.widget.DynamicTwoDoor;

public class GameAccelerateAfterActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_accelerate);
		
		DynamicTwoDoor door = (DynamicTwoDoor) findViewById(R.id.game_main);
		// Animation is disabled before layoutViews runs.
		door.disableAnimation();
		door.layoutViews();
	}
}
