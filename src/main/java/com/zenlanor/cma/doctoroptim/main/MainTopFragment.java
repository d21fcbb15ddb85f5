/*
 * Shows two arc gauges, each with a numeric label that its listener redraws as the arc's progress
 * changes. Callers set a progress value, which also starts that arc's scan, and a result string
 * under the big gauge. The views are looked up in onViewCreated, so the setters need that to have
 * run first.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragment;
import com.zenlanor.cma.doctoroptim.widget.ArcProgressListener;
import com.zenlanor.cma.doctoroptim.widget.CustomCircleArc;

public class MainTopFragment extends BaseFragment {

	private CustomCircleArc bigCircle;

	private CustomCircleArc smallCircle;

	/**
	 * Package-visible so that BigCircleListener can draw into it.
	 */
	TextView bigPointsText;

	/**
	 * Package-visible so that SmallCircleListener can draw into it.
	 */
	TextView smallPointsText;

	private TextView bigResultText;

	private ArcProgressListener bigListener = new BigCircleListener(this);

	private ArcProgressListener smallListener = new SmallCircleListener(this);

	MainHost host;
	
	public final void setBigProgress(int progress) {
		this.bigCircle.setProgress(progress);
		this.bigCircle.startScan();
	}

	@Override
	protected final void handleClick(View view) {

	}

	public final void setBigResult(String result) {
		this.bigResultText.setText(result);
	}

	public final void setSmallProgress(int progress) {
		
		this.smallCircle.setProgress(progress);
		this.smallCircle.startScan();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement MainHost.
		this.host = (MainHost) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_top_circle, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.bigCircle = (CustomCircleArc) view.findViewById(R.id.big_circle);
		this.bigCircle.setListener(bigListener);
		this.bigPointsText = (TextView) view.findViewById(R.id.tv_big_points);
		this.bigResultText = (TextView) view.findViewById(R.id.tv_big_result);
		// Runs after bigPointsText is assigned, since the listener draws into that view, and sets
		// an initial label for progress 1.
		bigListener.onProgressChanged(1);

		this.smallCircle = (CustomCircleArc) view.findViewById(R.id.small_circle);
		this.smallCircle.setListener(smallListener);
		this.smallPointsText = (TextView) view.findViewById(R.id.tv_small_points);
		smallListener.onProgressChanged(1);
	}
}
