/*
 * Drives the top panel of the one-key examination screen: a control button, a scan-path line, a
 * scanning label, a spinning icon and a circular arc with a points number. Views are looked up in
 * onViewCreated, so every setter here needs the view to exist first. The host activity must
 * implement OnekeyCallback. A button tap becomes a stop, optimize or complete callback by matching
 * the button's current label, which the host sets through setText. The arc reports its changes
 * back through onProgressChanged, which writes the points text.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragment;
import com.zenlanor.cma.doctoroptim.widget.CircleListener;
import com.zenlanor.cma.doctoroptim.widget.MyCircleArc;

public class OnekeyexaminationTopFragment extends BaseFragment implements CircleListener {
	private Button controlButton;
	private TextView scanPathText;
	private TextView scanningText;

	private ImageView rotateIcon;
	private TextView pointsText;

	private MyCircleArc circleArc;
	private Resources resources;
	private OnekeyCallback callback;

	public final CharSequence getButtonText() {
		return this.controlButton.getText();
	}

	@Override
	protected final void handleClick(View view) {
		switch (view.getId()) {
		case R.id.bt_controller:
			// The label decides the action: it is compared with the stop, optimize and complete
			// strings in that order, and a label matching none of them makes the tap do nothing.
			if (this.resources.getString(
					R.string.onekey_examination_stop).equals(
					this.controlButton.getText())) {
				this.callback.onStopClick();
			} else if (this.resources.getString(
					R.string.onekey_examination_opti).equals(
					this.controlButton.getText())) {
				this.callback.onOptimizeClick();
			} else if (this.resources
					.getString(R.string.onekey_examination_complete)
					.equals(this.controlButton.getText())) {
				this.callback.onCompleteClick();
			}
			break;
		default:
			break;
		}
	}

	public final void setInterpolator(Interpolator interpolator) {
		this.circleArc.setInterpolator(interpolator);
	}

	public final void setText(String text) {
		this.controlButton.setText(text);
	}

	public final void setRotating(boolean rotating) {
		if (rotating) {
			this.rotateIcon.setVisibility(View.VISIBLE);
			// The animation is loaded afresh on each start, and the cast needs the resource to
			// define a rotation.
			RotateAnimation animation = (RotateAnimation) AnimationUtils
					.loadAnimation(getActivity(), R.anim.rotate_opti_examnitation);
			this.rotateIcon.startAnimation(animation);
		} else {
			this.rotateIcon.setVisibility(View.INVISIBLE);
			this.rotateIcon.clearAnimation();
		}
	}

	public final void finishScan() {
		// setTextSize(float) takes scaled-pixel units, so the path text becomes 11sp and centred.
		this.scanPathText.setGravity(Gravity.CENTER);
		this.scanPathText.setTextSize(11.0F);
	}

	public final void setTips(String path) {
		this.scanPathText.setText(path);
	}

	public final void setScanningVisible(boolean visible) {
		if (!visible) {
			this.scanningText.setVisibility(View.INVISIBLE);
			return;
		}
		this.scanningText.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the number changes; the arc keeps its progress.
	 */
	public final void updatePoints(int points) {
		onProgressChanged(points);
	}

	public final void resetCircle() {
		// The points text is left as it was.
		this.circleArc.setProgress(0);
	}

	public final void setProgress(int progress) {
		// The arc and the number show the remainder, not the input: setProgress(30) sets the arc
		// to 70, writes "70" and then starts the arc animation.
		this.circleArc.setProgress(100 - progress);
		onProgressChanged(100 - progress);
		this.circleArc.startProgressAnimation();
	}

	@Override
	public final void onProgressChanged(int progress) {
		this.pointsText.setText(String.valueOf(progress));
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onAttach(Activity activity){
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// OnekeyCallback.
		this.callback = ((OnekeyCallback) activity);
	}

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.onekeyexamination_top, container,
				false);
	}

	public void onViewCreated(View view,Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		this.scanPathText = ((TextView) view.findViewById(R.id.tv_scanning_path));
		this.rotateIcon = ((ImageView) view.findViewById(R.id.ic_onekeyexamination_rotate));
		this.pointsText = ((TextView) view.findViewById(R.id.tv_examination_points));
		this.circleArc = ((MyCircleArc) view.findViewById(R.id.my_circle));
		this.circleArc.setCallback(this);
		this.scanningText = ((TextView) view.findViewById(R.id.scaning_str));
		this.controlButton = ((Button) view.findViewById(R.id.bt_controller));
		this.controlButton.setOnClickListener(this);
		// Resources are kept for the label comparisons in handleClick.
		this.resources = getActivity().getResources();
	}
}
