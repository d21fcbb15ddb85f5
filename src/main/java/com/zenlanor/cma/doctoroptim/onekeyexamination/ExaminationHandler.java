/*
 * Applies scan progress to the examination fragment's views, keyed by integer message codes that
 * the fragment's callbacks post with a ScanResult as obj. It writes the fragment's views and its
 * shared flags scanStopped, garbageHasJunk and mobileAccelHasJunk directly. Code 30 starts the
 * scan. Codes 1, 2–5 and 25–27 fill in text. Code 6 ends the scan and sets the button label that
 * handleClick later matches on, and code 29 animates the score.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

/**
 * Handler.handleMessage 处理UI更新
 *
 */
final class ExaminationHandler extends Handler {

	/**
	 * Every case reads and writes this fragment's fields, so they must be bound in onViewCreated
	 * before code 30 arrives.
	 */
	final OneExaminationFragment fragment;

	ExaminationHandler(OneExaminationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// 显示当前扫描路径
			case 1:
				String curPath = (String) msg.obj;
				fragment.scanPathText.setText(curPath);
				return;
			// 刷新分数
			case 29:
				// Moves the arc to the current points total, which setCacheLevel and setJunkLevel
				// have already adjusted.
				fragment.circleArc.setProgress(fragment.points);
				fragment.circleArc.startProgressAnimation();
				return;
			case 30:
				// 开始扫描
				fragment.scanManager.startScan();
				// Cleared so that later code 4 and 25 results are read as scan findings rather
				// than cleaning results.
				fragment.scanStopped = false;

				fragment.scanPathTitle.setVisibility(View.VISIBLE);// 当前扫描路径
				fragment.actionButton.setText(fragment.getResourceString(R.string.onekey_examination_stop));// stop按钮

				fragment.scrollCircleView.clearAnimation();
				fragment.scrollCircleView.setVisibility(View.VISIBLE);

				// 扫描动画
				RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(fragment.appContext, R.anim.rotate_opti_examnitation);
				fragment.scrollCircleView.startAnimation(rotateAnimation);

				// Each item shows its scanning spinner until its results arrive.
				fragment.showGarbageState(fragment.garbageScanning);
				fragment.showMobileAccelState(fragment.mobileAccelScanning);
				fragment.showSoftwareState(fragment.softwareScanning);
				return;
			// 扫描结束
			case 6:
				// From here on, codes 4 and 25 are treated as results of cleaning.
				fragment.scanStopped = true;
				fragment.mobileAccelClear.setClickable(true);
				fragment.garbageClear.setClickable(true);
				fragment.softwareManagement.setClickable(true);
				fragment.scanPathTitle.setVisibility(View.INVISIBLE);
				fragment.scrollCircleView.setVisibility(View.INVISIBLE);
				fragment.scrollCircleView.clearAnimation();

				fragment.showSoftwareState(fragment.softwareFeedback);

				// The junk flags, set by codes 4 and 25, choose between the optimize and complete
				// labels that handleClick matches on.
				if (fragment.garbageHasJunk || fragment.mobileAccelHasJunk) {
					fragment.scanPathText.setText(fragment.getResourceString(R.string.onekey_examination_suggestion));
					fragment.actionButton.setText(fragment.getResourceString(R.string.onekey_examination_opti));
				} else {
					fragment.scanPathText.setText(fragment.getResourceString(R.string.onekey_examination_after_clean_tips));
					fragment.actionButton.setText(fragment.getResourceString(R.string.onekey_examination_complete));
				}
				sendEmptyMessage(29);

				return;
			// 垃圾清理结果：2 缓存, 3 日志, 4 临时文件, 5 空文件夹
			case 2:
			case 3:
			case 4:
			case 5:
				// Code 2 clears the garbage list first, so each scan or clean pass rebuilds it,
				// while codes 3–5 append.
				if (msg.what == 2) {
					fragment.garbageResult.removeAllViews();
				}
				ScanResult result = (ScanResult) msg.obj;
				TextView textView = fragment.createResultTextView();

				String template = fragment.getResourceString(result.messageResId);
				// Each NUM in the template becomes the count, e.g. count 3 gives 3; a negative
				// count leaves NUM in place.
				if (result.count >= 0) {
					template = template.replace("NUM", String.valueOf(result.count));
				}
				String sizeText = FileSizeFormatter.formatSize(result.size);
				if (null != sizeText) {
					template = template.replace("SIZE", sizeText);
				}
				textView.setText(Html.fromHtml(template));
				fragment.garbageResult.addView(textView);

				// Only code 4 settles the garbage item's state; during a scan the examiner's
				// totalSize decides whether the clear button shows.
				if (msg.what == 4) {
					if (!fragment.scanStopped) {
						if (fragment.scanManager.totalSize() == 0) {
							fragment.garbageHasJunk = false;
							fragment.showGarbageState(fragment.garbageScanned);
						} else {
							fragment.garbageHasJunk = true;
							fragment.showGarbageState(fragment.garbageClear);
						}
					} else {
						// After stopping, code 4 reports cleaning, so the item shows as done, and
						// the button reads complete once neither junk flag remains set.
						fragment.showGarbageState(fragment.garbageScanned);
						// 全部清理完成后更新按钮与提示
						if (!fragment.mobileAccelHasJunk && !fragment.garbageHasJunk) {
							fragment.actionButton.setText(fragment.getResourceString(R.string.onekey_examination_complete));
							fragment.scanPathText.setText(fragment.getResourceString(R.string.onekey_examination_after_clean_tips));
						}
					}
				}
				return;
			// 软件管理结果
			case 26:
			case 27:
				// Code 26 clears the software list and writes its top line; code 27 appends the
				// bottom line.
				if (msg.what == 26) {
					fragment.softwareResult.removeAllViews();
				}
				ScanResult appResult = (ScanResult) msg.obj;
				TextView appTextView = fragment.createResultTextView();
				String appTemplate = fragment.getResourceString(appResult.messageResId);
				if (appResult.count >= 0) {
					appTemplate = appTemplate.replace("NUM", String.valueOf(appResult.count));
				}
				String appSizeText = FileSizeFormatter.formatSize(appResult.size);
				if (null != appSizeText) {
					appTemplate = appTemplate.replace("SIZE", appSizeText);
				}
				appTextView.setText(Html.fromHtml(appTemplate));
				fragment.softwareResult.addView(appTextView);
				return;

			// 手机加速结果
			case 25:
				// Replaces the single mobile acceleration line rather than appending.
				fragment.mobileAccelResult.removeAllViews();
				ScanResult processResult = (ScanResult) msg.obj;
				TextView memTextView = fragment.createResultTextView();
				String memTemplate = fragment.getResourceString(processResult.messageResId);
				if (processResult.count >= 0) {
					memTemplate = memTemplate.replace("NUM", String.valueOf(processResult.count));
				}
				String memSizeText = FileSizeFormatter.formatSize(processResult.size);
				if (null != memSizeText) {
					memTemplate = memTemplate.replace("SIZE", memSizeText);
				}
				memTextView.setText(Html.fromHtml(memTemplate));
				fragment.mobileAccelResult.addView(memTextView);
				// During a scan, a nonzero size marks memory to clean and shows the clear button.
				if (!fragment.scanStopped) {
					if (processResult.size == 0) {
						fragment.mobileAccelHasJunk = false;
						fragment.showMobileAccelState(fragment.mobileAccelScanned);
					} else {
						fragment.mobileAccelHasJunk = true;
						fragment.showMobileAccelState(fragment.mobileAccelClear);
					}
				} else {
					// After stopping, the item shows as done; setCacheSummary clears
					// mobileAccelHasJunk before posting its code 25.
					fragment.showMobileAccelState(fragment.mobileAccelScanned);

					// 全部清理完成后更新按钮与提示
					if (!fragment.mobileAccelHasJunk && !fragment.garbageHasJunk) {
						fragment.actionButton.setText(fragment.getResourceString(R.string.onekey_examination_complete));
						fragment.scanPathText.setText(fragment.getResourceString(R.string.onekey_examination_after_clean_tips));
					}
				}
		}
	}
}
