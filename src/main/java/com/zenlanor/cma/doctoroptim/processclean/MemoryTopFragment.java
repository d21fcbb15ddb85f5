/*
 * Shows the used-memory percentage at the top of the process clean screen. onActivityCreated
 * starts MemoryLoadThread, which fills percent and memoryStatus on a worker thread and then calls
 * updatePercent on the UI thread. updatePercent starts a PercentAnimator thread that steps
 * percentView from displayedPercent to the new value. prevPercent holds the last requested value
 * and is cleared by reset and onDetach.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragment;
import com.zenlanor.cma.doctoroptim.util.MemorySnapshot;
import com.zenlanor.cma.doctoroptim.widget.ShadowSizeView;

public class MemoryTopFragment extends BaseFragment {
	private View rootView;
	MemorySnapshot memoryStatus;

	volatile int prevPercent = 0;
	int percent = 0;
	volatile int displayedPercent = 0;

	ShadowSizeView percentView;

	// 修改当前memory使用占比
	final void updatePercent(int percent) {
		// A fragment that is not attached ignores the update, so no animator thread touches a
		// released view.
		if (!isAdded())
			return;

		Log.v("OP", "updateMemoryPercent:" + percent);

		// 动画显示占比数字
		new Thread(new PercentAnimator(this, percent)).start();
		prevPercent = percent;
	}

	public final void reset() {
		percent = 0;
		prevPercent = percent;
	}

	// 通知更新百分比
	public final void onPercentChanged(int percent) {
		// Only a value no higher than the last requested one is animated; with prevPercent 60, a
		// call with 45 updates the view, while 70 is ignored.
		int expected = prevPercent;

		if (expected >= percent) {
			updatePercent(percent);
		}
	}

	@Override
	protected final void handleClick(View v) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 获取memory信息
		new MemoryLoadThread(this).start();
	}

	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup parent,
			Bundle savedInstanceState) {
		rootView = inf.inflate(R.layout.memory_percent, parent, false);
		percentView = (ShadowSizeView) rootView.findViewById(R.id.percent_view);
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		percent = 0;
		prevPercent = 0;
		if (percentView != null) {
			percentView.recycle();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
