/*
 * Displays the game acceleration introduction layout; only the back button is wired, through an
 * IntroCloseListener given this activity.
 */
package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.app.Activity;
import android.os.Bundle;

import com.zenlanor.cma.doctoroptim.R;

public class GameAccelerateIntroductionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_accelerate_introduction);
        
        findViewById(R.id.title_back).setOnClickListener(new IntroCloseListener(this));
    }

}
