/*
 * Runs the one-key examination screen. It builds a OneKeyExaminer in onViewCreated, registers
 * itself as that examiner's callback, and turns each callback into a ScanResult message for
 * ExaminationHandler, which updates the views. Three items are shown: mobile acceleration, garbage
 * removal and software management. Each switches among scanned, scanning and clear views. A score
 * starting at 100 moves with setCacheLevel and setJunkLevel and is drawn by onProgressChanged. The
 * bottom button's label, set by the handler, selects what a click does: stop, optimize or finish.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragment;
import com.zenlanor.cma.doctoroptim.util.BitmapCache;
import com.zenlanor.cma.doctoroptim.util.CircleTextDrawer;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;
import com.zenlanor.cma.doctoroptim.widget.AnimImageView;
import com.zenlanor.cma.doctoroptim.widget.CircleListener;
import com.zenlanor.cma.doctoroptim.widget.MyCircleArc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fragment 一键体检.
 *
 */
public class OneExaminationFragment extends BaseFragment implements ExamCallback, CircleListener {

	/**
	 * Set from the activity in onAttach; stopScan and the complete button call onExamFinished
	 * through it.
	 */
	private ExamHost host;
	
	/**
	 * Created in onViewCreated; onDetach and every button action use it, so it is null until the
	 * view exists.
	 */
	OneKeyExaminer scanManager;
	ImageView scrollCircleView;
	MyCircleArc circleArc;
	private TextView pointsText;
	TextView scanPathTitle;
	TextView scanPathText;
	Button actionButton;
	ImageView mobileAccelScanned;
	AnimImageView mobileAccelScanning;
	TextView mobileAccelClear;
	LinearLayout mobileAccelResult;
	ImageView garbageScanned;
	AnimImageView garbageScanning;
	TextView garbageClear;
	LinearLayout garbageResult;
	RelativeLayout softwareManagement;
	ImageView softwareFeedback;
	AnimImageView softwareScanning;
	LinearLayout softwareResult;

	/**
	 * Score shown in the arc. It starts at 100, is lowered by setCacheLevel and raised by
	 * setJunkLevel, with no clamp; e.g. 100 − 15 + 5 gives 90.
	 */
	int points = 100;
	
	// 扫描结果状态
	boolean mobileAccelHasJunk = true;
	/**
	 * Both junk flags start true and are updated by handler codes 4 and 25, setSizeProgress and
	 * setCacheSummary; the optimize button only cleans items whose flag is set.
	 */
	boolean garbageHasJunk = true;
	/**
	 * True from code 6 until the next code 30; tells the handler whether results are scan findings
	 * or cleaning reports.
	 */
	boolean scanStopped = false;
	
	/**
	 * Uses the looper of the thread that constructs the fragment, since the implicit no-argument
	 * Handler constructor does so.
	 */
	private Handler handler = new ExaminationHandler(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onViewCreated has run by now, so the views that code 30 touches are bound.
		super.onActivityCreated(savedInstanceState);
		// 延迟开始扫描
		handler.sendEmptyMessageDelayed(30, 300);
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement ExamHost.
		this.host =  (ExamHost) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.onekeyexamination_fragment, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Leaving the screen ends its scan, and a start still waiting (message 30) is dropped.
		handler.removeMessages(30);
		scanManager.cancel();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		FragmentManager fm = getFragmentManager();

		// A fresh examiner for each view creation, reporting back to this fragment.
		scanManager = new OneKeyExaminer(fm);
		scanManager.setListener(this);

		scrollCircleView = (ImageView) view.findViewById(R.id.my_scroll_circle);
		// 设置背景 ：顶部扫描进度条
		scrollCircleView.setImageBitmap(BitmapCache.getInstance().getRotateTopBitmap());
		circleArc = (MyCircleArc) view.findViewById(R.id.my_circle);
		// Registers this fragment as the arc's CircleListener, whose onProgressChanged draws the
		// score text.
		circleArc.setCallback(this);
		pointsText = (TextView) view.findViewById(R.id.tv_points);
		scanPathTitle = (TextView) view.findViewById(R.id.scanning_path_title);

		scanPathText = (TextView) view.findViewById(R.id.scanning_path);
		actionButton = (Button) view.findViewById(R.id.button);

		// 手机加速
		mobileAccelScanned = (ImageView) view.findViewById(R.id.mobile_acceleration_scanned);
		mobileAccelScanning = (AnimImageView) view.findViewById(R.id.mobile_acceleration_scanning);
		mobileAccelClear = (TextView) view.findViewById(R.id.mobile_acceleration_button_clear);
		mobileAccelResult = (LinearLayout) view.findViewById(R.id.mobile_acceleration_result);

		// garbage
		garbageScanned = (ImageView) view.findViewById(R.id.garbage_removal_scanned);
		garbageScanning = (AnimImageView) view.findViewById(R.id.garbage_removal_scanning);
		garbageClear = (TextView) view.findViewById(R.id.garbage_removal_button_clear);
		garbageResult = (LinearLayout) view.findViewById(R.id.garbage_removal_result);

		// software
		softwareManagement = (RelativeLayout) view.findViewById(R.id.software_management);
		softwareFeedback = (ImageView) view.findViewById(R.id.software_management_button_feedback);
		softwareScanning = (AnimImageView) view.findViewById(R.id.software_management_scanning);
		softwareResult = (LinearLayout) view.findViewById(R.id.software_management_result);

		// All four views dispatch to handleClick by id.
		actionButton.setOnClickListener(this);
		mobileAccelClear.setOnClickListener(this);
		garbageClear.setOnClickListener(this);
		softwareManagement.setOnClickListener(this);

		// 默认不可以点击
		mobileAccelClear.setClickable(false);
		// These three stay inert until code 6 ends the scan.
		garbageClear.setClickable(false);
		softwareManagement.setClickable(false);
	}

	/**
	 * 垃圾清理项中只显示指定的View
	 */
	void showGarbageState(View shown) {
		// Hides all three, then shows one; any view other than the scanned or scanning view shows
		// the clear button.
		garbageScanned.setVisibility(View.INVISIBLE);
		garbageScanning.setVisibility(View.INVISIBLE);
		garbageClear.setVisibility(View.INVISIBLE);

		if (shown == garbageScanned) {
			garbageScanned.setVisibility(View.VISIBLE);
		} else if (shown == garbageScanning) {
			garbageScanning.setVisibility(View.VISIBLE);
		} else {
			garbageClear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 手机加速项中只显示指定的View
	 */
	void showMobileAccelState(View shown) {
		// Same scheme as showGarbageState, for the mobile acceleration views.
		mobileAccelScanned.setVisibility(View.INVISIBLE);
		mobileAccelScanning.setVisibility(View.INVISIBLE);
		mobileAccelClear.setVisibility(View.INVISIBLE);

		if (shown == mobileAccelScanned) {
			mobileAccelScanned.setVisibility(View.VISIBLE);
		} else if (shown == mobileAccelScanning) {
			mobileAccelScanning.setVisibility(View.VISIBLE);
		} else {
			mobileAccelClear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 软件管理项中只显示指定的View
	 */
	void showSoftwareState(View shown) {
		// Only two views here: anything but softwareFeedback shows the spinner.
		softwareFeedback.setVisibility(View.INVISIBLE);
		softwareScanning.setVisibility(View.INVISIBLE);

		if (shown == softwareFeedback) {
			softwareFeedback.setVisibility(View.VISIBLE);
		} else {
			softwareScanning.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取字符资源文本
	 */
	public final String getResourceString(int id) {
		// A failed lookup prints its stack trace and returns this initial value instead of
		// throwing.
		String res = "";
		try {
			res = getResources().getString(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}


	/**
	 * 创建结果textview
	 */
	final TextView createResultTextView() {
		// Each result line is a new 12 sp TextView; if the color lookup throws, the default color
		// stays.
		TextView textView = new TextView(appContext);
		textView.setTextSize(12);
		try {
			textView.setTextColor(appContext.getResources().getColor(R.color.examination_item_color));
		} catch (Exception e) {
		}
		return textView;
	}

	/**
	 * stop scan.
	 */
	public final void stopScan() {
		// Cancels the examiner and then asks the host to finish, which for OneKeyExamActivity
		// resets its caches and closes it.
		scanManager.cancel();
		if (null != host) {
			host.onExamFinished();
		}
	}

	@Override
	protected final void handleClick(View view) {
		switch (view.getId()) {
			// 底部按钮
			case R.id.button:
				// The label set by the handler is the state: it is compared against the stop,
				// optimize and complete strings.
				String btText = ((TextView) view).getText().toString();
				if (btText.equals(getResourceString(R.string.onekey_examination_stop))) {
					// 停止
					stopScan();
				} else if (btText.equals(getResourceString(R.string.onekey_examination_opti))) {
					// 一键优化
					if (garbageHasJunk) {
						scanManager.cleanJunk();
					}
					if (mobileAccelHasJunk) {
						// Memory cleaning runs 50 ms later through ScanStartTask, which calls
						// sendCacheSummary.
						handler.postDelayed(new ScanStartTask(this), 50);
					}
				} else if (btText.equals(getResourceString(R.string.onekey_examination_complete))) {
					if (null != host) {
						host.onExamFinished();
					}
				}
				break;
			// 手机加速 清理
			case R.id.mobile_acceleration_button_clear:
				// Same call ScanStartTask makes for the optimize button, here without delay.
				scanManager.sendCacheSummary();
				break;
			// 垃圾清理
			case R.id.garbage_removal_button_clear:
				// Garbage shows as scanned right away, before cleaning results arrive as codes
				// 2–5.
				showGarbageState(garbageScanned);
				scanManager.cleanJunk();
				break;
			// 软件管理
			case R.id.software_management:
				// The result returns to OneKeyExamActivity.onActivityResult, which passes it to
				// applyInstalledApps and showSoftwareScanResult; request code 0 is not checked
				// there.
				activity.startActivityForResult(scanManager.buildAppManagerIntent(), 0);
				break;
		}

	}

	/**
	 * 分数变化时绘制分数文本
	 */
	@Override
	public final void onProgressChanged(int point) {
		// Text size is a tenth of screen width, e.g. 1080 gives 108 for the number and 54 for the
		// label. Above 80 is green, 61–80 is yellow, and 60 or less is red.
		int textSize = SizeFormatter.getScreenWidth(appContext) / 10;
		CircleTextDrawer scoreDrawer = new CircleTextDrawer();
		if (point > 80) {
			scoreDrawer.addText("" + point, textSize, 0xFF00FF00);
		} else if (point > 60 && point <= 80) {
			scoreDrawer.addText("" + point, textSize, 0xFFFFFF00);
		} else {
			scoreDrawer.addText("" + point, textSize, 0xFFFF0000);
		}
		scoreDrawer.addText(getResourceString(R.string.circle_point), textSize / 2, 0xFFFFFFFF);
		scoreDrawer.attachTo(pointsText);
	}

	@Override
	public final void showPath(String curPath) {
		// Hands the path to code 1 so only the handler touches the view.
		if (!isDetached() && handler != null) {
			handler.obtainMessage(1, curPath).sendToTarget();
		}
	}

	@Override
	public final void setAppSummary(int appCount, long appSize) {
		// A zero count posts nothing. A negative count picks the zero template, and since NUM is
		// only replaced for counts of 0 or more, NUM stays as written.
		if (appCount != 0) {
			ScanResult result = new ScanResult();
			result.count = appCount;
			result.size = appSize;
			if (appCount > 0) {
				result.messageResId = R.string.onekey_examination_software_scan_over_bottom;
			} else {
				result.messageResId = R.string.onekey_examination_software_scan_over_bottom_zero;
			}
			handler.obtainMessage(27, result).sendToTarget();
		}
	}

	/**
	 * category: 2 缓存, 3 日志, 4 临时文件, 5 空文件夹
	 */
	@Override
	public final void setCategorySummary(int itemCount, long totalSize, int category) {
		// The category is posted as the message code. Cache (2) fills only size, so its count
		// stays 0, while 3–5 fill both when the size is positive.
		if (!isDetached() && handler != null) {
			ScanResult result = new ScanResult();
			if (category == 2) {
				if (totalSize > 0) {
					result.size = totalSize;
					result.messageResId = R.string.onekey_examination_cache_scan_over_mb;
				} else {
					result.messageResId = R.string.onekey_examination_cache_scan_over_null;
				}
			} else if (category == 3) {
				if (totalSize > 0) {
					result.count = itemCount;
					result.size = totalSize;
					result.messageResId = R.string.onekey_examination_log_scan_over_mb;
				} else {
					result.messageResId = R.string.onekey_examination_log_scan_over_null;
				}
			} else if (category == 5) {
				if (totalSize > 0) {
					result.count = itemCount;
					result.size = totalSize;
					result.messageResId = R.string.onekey_examination_empty_scan_over_mb;
				} else {
					result.messageResId = R.string.onekey_examination_empty_scan_over_null;
				}
			} else if (category == 4) {
				if (totalSize > 0) {
					result.count = itemCount;
					result.size = totalSize;
					result.messageResId = R.string.onekey_examination_temp_scan_over_mb;
				} else {
					result.messageResId = R.string.onekey_examination_temp_scan_over_null;
				}
			}
			handler.obtainMessage(category, result).sendToTarget();
		}
	}

	

	@Override
	public final void setCacheSummary(int processCount, long totalSize) {
		// Cleared before posting so that, when code 25 runs after the scan has stopped, the
		// complete label can appear once garbage is also clean.
		mobileAccelHasJunk = false;
		ScanResult result = new ScanResult();
		result.count = processCount;
		result.size = totalSize;
		result.messageResId = R.string.onekey_examination_process_scan_over_clean;
		handler.obtainMessage(25, result).sendToTarget();
	}

	@Override
	public final void setCacheLevel(int point) {
		points -= point;
		handler.sendEmptyMessage(29);
	}

	@Override
	public final void setJunkLevel(int point) {
		points += point;
		handler.sendEmptyMessage(29);
	}

	@Override
	public final void onScanFinished() {
		handler.sendEmptyMessage(6);
	}

	@Override
	public final void setSizeProgress(long totalSize, int category) {
		// Reports results after cleaning, so garbage is marked clean first. The category is also
		// the message code (2–5), and only size is filled in.
		garbageHasJunk = false;
		ScanResult result = new ScanResult();
		if (category == 2) {
			if (totalSize > 0) {
				result.size = totalSize;
				result.messageResId = R.string.onekey_examination_cache_scan_over_mb_clean;
			} else {
				result.messageResId = R.string.onekey_examination_cache_scan_over_null;
			}
		} else if (category == 3) {
			if (totalSize > 0) {
				result.size = totalSize;
				result.messageResId = R.string.onekey_examination_log_scan_over_mb_clean;
			} else {
				result.messageResId = R.string.onekey_examination_log_scan_over_null;
			}
		} else if (category == 5) {
			if (totalSize > 0) {
				result.size = totalSize;
				result.messageResId = R.string.onekey_examination_empty_scan_over_mb_clean;
			} else {
				result.messageResId = R.string.onekey_examination_empty_scan_over_null;
			}
		} else if (category == 4) {
			if (totalSize > 0) {
				result.size = totalSize;
				result.messageResId = R.string.onekey_examination_temp_scan_over_mb_clean;
			} else {
				result.messageResId = R.string.onekey_examination_temp_scan_over_null;
			}
		}
		handler.obtainMessage(category, result).sendToTarget();
	}

	@Override
	public final void setItemSummary(int processCount, long totalSize) {
		// Scan-time memory report; the handler replaces the acceleration line and decides from
		// size whether the clear button shows.
		if (!isDetached() && handler != null) {
			ScanResult result = new ScanResult();
			result.count = processCount;
			result.size = totalSize;
			result.messageResId = R.string.onekey_examination_process_scan_over;
			handler.obtainMessage(25, result).sendToTarget();
		}
	}
	
	public final void applyInstalledApps(Intent data) {
		// If the result carries both app lists, they go to the examiner and nothing is posted
		// here; otherwise the examiner's junk counts are shown as the top software line.
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			Serializable installedApps = bundle.getSerializable("installed_apk");
			Serializable uninstalledApps = bundle.getSerializable("uninstalled_apk");
			if (installedApps != null && uninstalledApps != null) {
				scanManager.setAppLists((ArrayList) installedApps, (ArrayList) uninstalledApps);
				return;
			}
		}
		setJunkSummary(scanManager.getJunkCount(), scanManager.getJunkSize());
	}

	@Override
	public final void setJunkSummary(int appCount, long totalSize) {
		ScanResult result = new ScanResult();
		result.count = appCount;
		result.size = totalSize;
		if (appCount > 0) {
			result.messageResId = R.string.onekey_examination_software_scan_over_top;
		} else {
			result.messageResId = R.string.onekey_examination_software_scan_over_top_zero;
		}
		handler.obtainMessage(26, result).sendToTarget();
	}

	public final void showSoftwareScanResult(int count, long size) {
		ScanResult result = new ScanResult();
		// A -1 in either value, the default the activity uses for a missing extra, falls back to
		// the examiner's app count and size.
		if (count == -1 || size == -1) {
			count = scanManager.getAppCount();
			result.count = count;
			result.size = scanManager.getAppSize();
		} else {
			result.count = count;
			result.size = size;
		}
		if (count > 0) {
			result.messageResId = R.string.onekey_examination_software_scan_over_bottom;
		} else {
			result.messageResId = R.string.onekey_examination_software_scan_over_bottom_zero;
		}
		handler.obtainMessage(27, result).sendToTarget();
	}
	
}
