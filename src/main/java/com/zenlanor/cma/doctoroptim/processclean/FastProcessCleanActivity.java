/*
 * Shows the fast process-clean screen while a CleanPresenter does the work and reports back
 * through the CleanView methods here. onCreate binds the views and builds the presenter with this
 * activity as both context and view. It then posts a StartScanTask to run half a second later. The
 * cancel callback, a click routed to handleClick and the back key all go through
 * cancelOptimization. That method stops the presenter, returns RESULT_OK, logs an analytics event
 * and finishes.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseActivity;
import com.zenlanor.cma.doctoroptim.processclean.core.CleanPresenter;
import com.zenlanor.cma.doctoroptim.processclean.core.CleanView;

public class FastProcessCleanActivity extends BaseActivity implements
		CleanView {
	/**
	 * Created when the activity is built on the main thread, so the delayed start task runs on
	 * that thread.
	 */
	private Handler handler = new Handler();
	ImageView rotateView;
	private ImageView bottomIcon;
	private TextView statusText;
	private ImageView finishIcon;
	CleanPresenter presenter;
	private Button actionButton;

	static void startRotateAnimation(FastProcessCleanActivity activity) {
		// One full turn every two seconds about the view centre, repeated without end; the linear
		// interpolator keeps the speed even.
		RotateAnimation animation = new RotateAnimation(0.0F, 359.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(2000L);
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		activity.rotateView.startAnimation(animation);
	}
	
	private void cancelOptimization(){
		presenter.cancel();
		setResult(Activity.RESULT_OK);
		MobclickAgent.onEvent(this, "one_key_optim_canceled");
		finish();
	}

	@Override
	public final void handleClick() {
		cancelOptimization();
	}

	@Override
	public final void onOptimizeCancelled() {
		cancelOptimization();
	}

	@Override
	public final void setStatusText(String text) {
		statusText.setText(text);
	}

	@Override
	public final void showFinished() {
		statusText.setVisibility(View.INVISIBLE);
		findViewById(R.id.detect_lable).setVisibility(View.GONE);
		rotateView.clearAnimation();
		bottomIcon.setBackgroundResource(R.drawable.onekey_optimization_scan_bottom_finish);
		rotateView.setVisibility(View.GONE);
		finishIcon.setVisibility(View.VISIBLE);
		actionButton.setText(R.string.rabbishclear_btn_comleted);
		// The toast is skipped once the activity is finishing; its message is filled with the
		// presenter's cleaned count and released size.
		if (!this.isFinishing()) {
			String str = getResources().getString(R.string.opti_onekey_optimization_toast_tips, presenter.getCleanedCount(), presenter.getReleasedSize());
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onBackPressed(){
		cancelOptimization();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_clean);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.opti_onekey_optimization_title);
		View titleBackText = findViewById(R.id.title_back);
		titleBackText.setOnClickListener(this);
		presenter = new CleanPresenter(this, this);
		rotateView = (ImageView) findViewById(R.id.ic_onekey_optimization_scan_top);
		finishIcon = (ImageView) findViewById(R.id.ic_onekey_optimization_scan_finish);
		statusText = (TextView) findViewById(R.id.tv_opti_optimization_scan_show);
		actionButton = (Button) findViewById(R.id.bt_opti_optimization);
		actionButton.setOnClickListener(this);
		bottomIcon = (ImageView) findViewById(R.id.ic_onekey_optimization_scan_bottom);
		// The scan task is posted rather than run directly, so it starts 500 ms after this point,
		// on the main thread.
		handler.postDelayed(new StartScanTask(this), 500L);
	}

}
