/*
 * Splash screen that shows the app's version name. SplashHandler closes it about two seconds
 * later, or the back key closes it sooner.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseActivity;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;

public class MainSplashActivity extends BaseActivity {

	private Handler handler = new SplashHandler(this);

	public static void start(Context context) {
		Intent starter = new Intent(context, MainSplashActivity.class);
		context.startActivity(starter);
	}

	@Override
	public final void handleClick() {

	}

	@Override
	public void onBackPressed() {
		// Drops the pending close message, so SplashHandler does not call finish again after back
		// has already finished the activity.
		this.handler.removeMessages(0);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main_splash);
		
		// Clears the window background so that only the layout draws.
		getWindow().setBackgroundDrawable(null);
		TextView versionText = (TextView) this.findViewById(R.id.version);
		
		versionText.setText(SizeFormatter.getVersionName(this.getApplicationContext()));
		
		handler.sendEmptyMessageDelayed(0, 2000);
	}
}
