/*
 * Runs a one-key device examination and its follow-up cleaning. onCreate starts the scanning
 * animations, registers FinishReceiver for three broadcast actions and then starts
 * OnekeyScanThread. The static helpers take the activity, often with an Intent. They store counts
 * and sizes in fields and append text rows to the bottom fragment. They also subtract penalties
 * from healthScore, which starts at 100, and show 100 minus that score as the top fragment's
 * progress. showExaminationResult then stops the animations and picks the final texts from
 * processDone and cacheDone. Cleaning runs through CleanThread and the shared ProcessCleanManager,
 * and the static ExaminationState.stopped flag tells running work to end.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.appmanager.AppInfoLoader;
import com.zenlanor.cma.doctoroptim.appmanager.AppManagerActivity;
import com.zenlanor.cma.doctoroptim.base.BaseFragmentActivity;
import com.zenlanor.cma.doctoroptim.junkclean.ScanResult;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkScanner;
import com.zenlanor.cma.doctoroptim.junkclean.scan.ScanListener;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;

import java.text.DecimalFormat;
import java.util.List;

public class OnekeyExaminationActivity extends BaseFragmentActivity implements ScanListener,
		ExaminationActionListener, ExaminationItemListener, OnekeyCallback {
	/**
	 * Set in onCreate. Every text helper reads it, so none of them may run before onCreate.
	 */
	Resources resources;
	/**
	 * Set to true once RAM needs no more cleaning. onCleanStep then skips the RAM animation.
	 */
	boolean processDone = false;
	/**
	 * Set to true once junk needs no more cleaning. onCleanStep then skips the junk animation.
	 */
	boolean cacheDone = false;
	JunkScanner junkScanner;
	/**
	 * Accumulated by onCacheResult across calls. It is never reset, so it grows with every result
	 * delivered.
	 */
	long cacheSize = 0;
	private int cacheNumber = 0;

	OnekeyexaminationTopFragment topFragment;

	OnekeyexaminationBottomFragment bottomFragment;

	int ramScore = 0;
	int junkScore = 0;
	/**
	 * Starts at 100 and only goes down, by ramScore and junkScore. The top progress shows 100
	 * minus this value.
	 */
	int healthScore = 100;

	double totalMegabytes = 0;

	private FinishReceiver finishReceiver;

	int runningAppNumber;
	long runningAppRamSize;

	int apkInstallNumber;
	long apkInstallSize;

	int apkTotalNumber;
	long apkTotalSize;

	int emptyNumber;
	long emptySize;

	int tempNumber;
	long tempSize;

	int logNumber;
	long logSize;

	// Health penalty from a size in bytes plus a size in megabytes.
	static int calculateScore(long bytes, double megabytes) {
		int sizeScore = 0;
		int cleanScore = 0;
		// Integer division truncates to whole megabytes, so anything under 1 MB gives 0 and adds
		// no clean penalty. For example, 7,340,032 bytes gives 7, which falls in the 5 to 10 band
		// and scores 7.
		long realSize = bytes / 1024 / 1024;

		// Bands are open below and closed above, so exactly 5 MB scores 5 and 6 MB scores 7. Zero
		// or negative sizes match no band.
		if (realSize > 0 && realSize <= 5) {
			cleanScore = 5;
		} else if (realSize > 5 && realSize <= 10) {
			cleanScore = 7;
		} else if (realSize > 10 && realSize <= 30) {
			cleanScore = 10;
		} else if (realSize > 30 && realSize <= 50) {
			cleanScore = 13;
		} else if (realSize > 50 && realSize <= 200) {
			cleanScore = 15;
		} else if (realSize > 200) {
			cleanScore = 19;
		}

		// The megabytes value keeps its fraction. For example, 12.5 falls in the 10 to 50 band and
		// scores 16, and 0.0 matches no band.
		if (megabytes > 0 && megabytes <= 2.0) {
			sizeScore = 2;
		} else if (megabytes > 2 && megabytes <= 5) {
			sizeScore = 7;
		} else if (megabytes > 5 && megabytes <= 10) {
			sizeScore = 11;
		} else if (megabytes > 10 && megabytes <= 50) {
			sizeScore = 16;
		} else if (megabytes > 50 && megabytes <= 200) {
			sizeScore = 19;
		} else if (megabytes > 200) {
			sizeScore = 23;
		}

		// Each caller passes zero for one argument, so only one table counts. RAM passes bytes,
		// worth at most 19, and junk passes megabytes, worth at most 23.
		return sizeScore + cleanScore;
	}

	private static String formatSize(long size) {
		// The "#.00" pattern always prints two decimals and uses the default locale's decimal
		// separator.
		DecimalFormat df = new DecimalFormat("#.00");
		StringBuilder sb = new StringBuilder();
		// Units are binary, each dividing by the previous threshold. For example, 1536 gives "1.50
		// KB" and 5,242,880 gives "5.00 MB".
		if (size < 1024) {
			sb.append(size);
			sb.append(" ");
			sb.append("B");
		} else if (size < 1048576) {
			sb.append(df.format((double) size / 1024));
			sb.append(" ");
			sb.append("KB");
		} else if (size < 1073741824) {
			sb.append(df.format((double) size / 1048576));
			sb.append(" ");
			sb.append("MB");
		} else {
			sb.append(df.format((double) size / 1073741824));
			sb.append(" ");
			sb.append("GB");
		}
		return sb.toString();
	}

	/**
	 * Receives the scanned-path messages posted by onMessage.
	 */
	private Handler messageHandler = new OnekeyExaminationHandler(this);

	private void setItemText(TextView textView, int count, String totalSize,
			int exaResult) {
		textView.setTextSize(12);
		textView.setTextColor(resources.getColor(R.color.examination_item_color));
		// exaResult is a string resource id. Its template has NUM and SIZE placeholders that are
		// replaced before the text is parsed as HTML, so 3 and "1.50 MB" become part of the
		// markup.
		String template = resources.getString(exaResult);
		textView.setText(Html.fromHtml(template.replace("NUM", String.valueOf(count))
				.replace("SIZE", totalSize)));
	}

	/**
	 * 将指定标签内容替换
	 */
	private void setItemTextReplace(TextView textView, String topNum,
			int exaResult, String replaceStr) {
		textView.setTextSize(12);
		textView.setTextColor(resources.getColor(R.color.examination_item_color));
		String template = resources.getString(exaResult);
		// String.replace swaps every occurrence of replaceStr, not only the first.
		textView
				.setText(Html.fromHtml(template.replace(replaceStr, topNum)));
	}

	/**
	 * Appends four rows, for cache, log, empty folders and temp files, using the after-clean
	 * templates. The cache size comes from the activity field, while the other sizes and counts
	 * come from the parameters.
	 */
	static void showJunkCleanResult(OnekeyExaminationActivity activity, int logNumber, long logSize,
			int tempNumber, long tempSize, int emptyNumber, long emptySize) {
		TextView cacheView = new TextView(activity);
		// A size of zero or less gets the plain null string with no numbers in it.
		if (activity.cacheSize > 0L) {
			activity.setItemTextReplace(cacheView, formatSize(activity.cacheSize),
					R.string.onekey_examination_cache_scan_over_clean_common, "SIZE");
		} else {
			cacheView.setTextSize(12.0F);
			cacheView.setTextColor(activity.resources.getColor(R.color.examination_item_color));
			cacheView.setText(activity.resources.getString(R.string.onekey_examination_cache_scan_over_null));
		}
		// Rows are only appended. Calling this again adds a second set unless clearJunkResults has
		// emptied the layout first.
		activity.bottomFragment.addJunkResultView(cacheView);
		TextView logView = new TextView(activity);
		if (logSize > 0L) {
			activity.setItemText(logView, logNumber, formatSize(logSize),
					R.string.onekey_examination_log_scan_over_clean_common);
		} else {
			logView.setTextSize(12.0F);
			logView.setTextColor(activity.resources.getColor(R.color.examination_item_color));
			logView.setText(activity.resources.getString(R.string.onekey_examination_log_scan_over_null));
		}
		activity.bottomFragment.addJunkResultView(logView);
		TextView emptyView = new TextView(activity);
		if (emptySize > 0L) {
			activity.setItemText(emptyView, emptyNumber, formatSize(emptySize),
					R.string.onekey_examination_empty_scan_over_clean_common);
		} else {
			emptyView.setTextSize(12.0F);
			emptyView.setTextColor(activity.resources.getColor(R.color.examination_item_color));
			emptyView.setText(activity.resources.getString(R.string.onekey_examination_empty_scan_over_null));
		}
		activity.bottomFragment.addJunkResultView(emptyView);
		TextView tempView = new TextView(activity);
		if (tempSize > 0L) {
			activity.setItemText(tempView, tempNumber, formatSize(tempSize),
					R.string.onekey_examination_temp_scan_over_clean_common);
		} else {
			tempView.setTextSize(12.0F);
			tempView.setTextColor(activity.resources.getColor(R.color.examination_item_color));
			tempView.setText(activity.resources.getString(R.string.onekey_examination_temp_scan_over_null));
		}
		activity.bottomFragment.addJunkResultView(tempView);
	}

	static void showProcessScanResult(OnekeyExaminationActivity activity, Intent intent) {
		// A missing extra reads as 0, which takes the null branch below.
		activity.runningAppNumber = intent.getIntExtra("running_app_number", 0);
		TextView processView = new TextView(activity);
		if (activity.runningAppNumber > 0) {
			// The RAM size is read only when there are running apps. Otherwise runningAppRamSize
			// keeps its earlier value, which starts at 0.
			activity.runningAppRamSize = intent.getLongExtra("running_app_ram_size", 0L);
			activity.setItemText(processView, activity.runningAppNumber, formatSize(activity.runningAppRamSize),
					R.string.onekey_examination_process_scan_over_common);
			activity.bottomFragment.addRamResultView(processView);
		} else {
			processView.setTextSize(12.0F);
			processView.setTextColor(activity.resources.getColor(R.color.examination_item_color));
			processView.setText(activity.resources.getString(R.string.onekey_examination_null_item));
			activity.bottomFragment.addRamResultView(processView);
			// With nothing to clean, RAM counts as done, so onCleanStep will not animate it.
			activity.processDone = true;
		}
		activity.bottomFragment.showRamScanning(false, true);
		if (activity.runningAppNumber > 0) {
			activity.bottomFragment.showRamClearText(true);
		} else {
			activity.bottomFragment.showRamCleanOver(true);
		}
		// Only the byte table applies here. For example, 120 MB of RAM truncates to 120 and scores
		// 15, so healthScore drops from 100 to 85 and the progress shows 15.
		activity.ramScore = calculateScore(activity.runningAppRamSize, 0.0);
		activity.healthScore -= activity.ramScore;
		activity.topFragment.setProgress(100 - activity.healthScore);
		// The junk scan starts only when a fresh scan of running processes finds at least one.
		// This activity receives its callbacks as the ScanListener.
		if (activity.hasScanResults()) {
			activity.junkScanner = new JunkScanner(activity, activity.getSupportFragmentManager());
			activity.junkScanner.setListener(activity);
			activity.junkScanner.startFullScan();
		}
	}

	/**
	 * Works like setItemText, but with a fixed after-clean process template.
	 */
	static void setProcessCleanText(OnekeyExaminationActivity activity, TextView textView, int number, long size) {
		textView.setTextSize(12.0F);
		textView.setTextColor(activity.resources.getColor(R.color.examination_item_color));
		textView.setText(Html.fromHtml(activity.resources.getString(R.string.onekey_examination_process_scan_over_clean)
				.replace("NUM", String.valueOf(number))
				.replace("SIZE", formatSize(size))));
	}

	/**
	 * Stores every extra in fields, because showExaminationResult reads them later. cacheSize must
	 * already be set (by onCacheResult) before this runs, since it is part of the total.
	 */
	static void showJunkScanResult(OnekeyExaminationActivity activity, Intent intent) {
		activity.logNumber = intent.getIntExtra("log_number", 0);
		activity.logSize = intent.getLongExtra("log_size", 0L);
		activity.tempNumber = intent.getIntExtra("temp_number", 0);
		activity.tempSize = intent.getLongExtra("temp_size", 0L);
		activity.apkTotalNumber = intent.getIntExtra("apk_total_number", 0);
		activity.apkTotalSize = intent.getLongExtra("apk_total_size", 0L);
		activity.apkInstallNumber = intent.getIntExtra("apk_install_number", 0);
		activity.apkInstallSize = intent.getLongExtra("apk_install_size", 0L);
		activity.emptyNumber = intent.getIntExtra("empty_number", 0);
		activity.emptySize = intent.getLongExtra("empty_size", 0L);
		int logNumber = activity.logNumber;
		long logSize = activity.logSize;
		int tempNumber = activity.tempNumber;
		long tempSize = activity.tempSize;
		int emptyNumber = activity.emptyNumber;
		long emptySize = activity.emptySize;
		// The apk sizes are left out of this total. For example, 3 MB of cache plus 1 MB of logs
		// gives 4.0, which scores 7 in the megabyte table.
		activity.totalMegabytes = (activity.cacheSize + logSize + tempSize + emptySize) / 1024.0 / 1024.0;
		TextView cacheView = new TextView(activity);
		if (activity.cacheSize > 0L) {
			activity.setItemTextReplace(cacheView, formatSize(activity.cacheSize),
					R.string.onekey_examination_cache_scan_over_common, "SIZE");
		} else {
			cacheView.setTextSize(12.0F);
			cacheView.setTextColor(activity.resources.getColor(R.color.examination_item_color));
			cacheView.setText(activity.resources.getString(R.string.onekey_examination_cache_scan_over_null));
		}
		activity.bottomFragment.addJunkResultView(cacheView);
		TextView logView = new TextView(activity);
		if (logSize > 0L) {
			activity.setItemText(logView, logNumber, formatSize(logSize),
					R.string.onekey_examination_log_scan_over_common);
		} else {
			logView.setTextSize(12.0F);
			logView.setTextColor(activity.resources.getColor(R.color.examination_item_color));
			logView.setText(activity.resources.getString(R.string.onekey_examination_log_scan_over_null));
		}
		activity.bottomFragment.addJunkResultView(logView);
		TextView emptyView = new TextView(activity);
		if (emptySize > 0L) {
			activity.setItemText(emptyView, emptyNumber, formatSize(emptySize),
					R.string.onekey_examination_empty_scan_over_common);
		} else {
			emptyView.setTextSize(12.0F);
			emptyView.setTextColor(activity.resources.getColor(R.color.examination_item_color));
			emptyView.setText(activity.resources.getString(R.string.onekey_examination_empty_scan_over_null));
		}
		activity.bottomFragment.addJunkResultView(emptyView);
		TextView tempView = new TextView(activity);
		if (tempSize > 0L) {
			activity.setItemText(tempView, tempNumber, formatSize(tempSize),
					R.string.onekey_examination_temp_scan_over_mb);
		} else {
			tempView.setTextSize(12.0F);
			tempView.setTextColor(activity.resources.getColor(R.color.examination_item_color));
			tempView.setText(activity.resources.getString(R.string.onekey_examination_temp_scan_over_null));
		}
		activity.bottomFragment.addJunkResultView(tempView);
		// Only the megabyte table applies because the byte argument is 0.
		activity.junkScore = calculateScore(0L, activity.totalMegabytes);
		activity.healthScore -= activity.junkScore;
		// The progress shows the penalties from both sections that have been applied so far.
		activity.topFragment.setProgress(100 - activity.healthScore);
		long apkTotalSize = activity.apkTotalSize;
		int apkTotalNumber = activity.apkTotalNumber;
		long apkInstallSize = activity.apkInstallSize;
		int apkInstallNumber = activity.apkInstallNumber;
		TextView totalApkView = new TextView(activity);
		// Both software rows are always added, even when their counts are zero.
		activity.setItemText(totalApkView, apkTotalNumber, formatSize(apkTotalSize),
				R.string.onekey_examination_software_scan_over_top_common);
		activity.bottomFragment.addSoftwareResultView(totalApkView);
		TextView installedApkView = new TextView(activity);
		activity.setItemText(installedApkView, apkInstallNumber, formatSize(apkInstallSize),
				R.string.onekey_examination_software_scan_over_bottom_common);
		activity.bottomFragment.addSoftwareResultView(installedApkView);
	}

	static void setAnimationDone(OnekeyExaminationActivity activity) {
		activity.animationDone = true;
	}

	/**
	 * Ends the scanning phase. It stops the top animation, re-enables the bottom sections and
	 * shows either a clear action or a done icon for RAM and junk.
	 */
	static void showExaminationResult(OnekeyExaminationActivity activity) {
		activity.topFragment.setRotating(false);
		activity.topFragment.setScanningVisible(false);
		activity.topFragment.finishScan();
		// The flags are read before this method sets them further down, so only values set
		// earlier, by showProcessScanResult or the setters, decide which text appears.
		if (activity.processDone && activity.cacheDone) {
			Log.v("alex", "@@@upate..");
			activity.topFragment.setText(activity.resources.getString(R.string.onekey_examination_complete));
			activity.topFragment.setTips(activity.resources.getString(R.string.onekey_examination_after_clean_tips));
		} else {
			activity.topFragment.setText(activity.resources.getString(R.string.onekey_examination_opti));
			activity.topFragment.setTips(activity.resources.getString(R.string.onekey_examination_suggestion));
		}
		// Undoes the setRamClickable(false) and setJunkClickable(false) calls made in onCreate.
		activity.bottomFragment.setRamClickable(true);
		activity.bottomFragment.setJunkClickable(true);
		activity.bottomFragment.setSoftwareClickable(true);
		activity.bottomFragment.showSoftwareScanning(false);
		activity.bottomFragment.showSoftwareFeedback();
		activity.bottomFragment.showRamScanning(false, true);
		if (activity.runningAppNumber > 0) {
			activity.bottomFragment.showRamClearText(true);
		} else {
			activity.bottomFragment.showRamCleanOver(true);
			activity.processDone = true;
		}
		activity.bottomFragment.showJunkScanning(false, true);
		// When all four junk sizes are zero or less, junk counts as done and onCleanStep will skip
		// its animation.
		if (activity.cacheSize <= 0L && activity.logSize <= 0L && activity.emptySize <= 0L && activity.tempSize <= 0L) {
			activity.bottomFragment.showJunkCleanOver(true);
			activity.cacheDone = true;
		} else {
			activity.bottomFragment.showJunkClearText(true);
		}
	}

	static void setScanStarted(OnekeyExaminationActivity activity) {
		activity.scanStarted = true;
	}

	static void setProcessDone(OnekeyExaminationActivity activity) {
		activity.processDone = true;
	}

	static void setCacheDone(OnekeyExaminationActivity activity) {
		activity.cacheDone = true;
	}

	/**
	 * Calls killBackgroundProcesses for every installed package. This needs the
	 * KILL_BACKGROUND_PROCESSES permission.
	 */
	static void killInstalledAppProcesses(OnekeyExaminationActivity activity) {
		// Flag 0 asks for every installed application without extra metadata.
		List<ApplicationInfo> installedApplications = activity.getPackageManager().getInstalledApplications(0);
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		int size = installedApplications.size();
		for (int index = 0; index < size; index++) {
			activityManager.killBackgroundProcesses(installedApplications.get(index).packageName);
		}
	}

	static void startCleaning(OnekeyExaminationActivity activity) {
		// CleanThread is started before the manager's clean() call, on its own thread.
		new CleanThread(activity).start();
		ProcessCleanManager.getInstance().clean();
	}

	/**
	 * The receiver is unregistered only once, because a second unregister throws
	 * IllegalArgumentException. The static stopped flag is set so the scans still running end at
	 * their next step (onCreate clears it for the next screen), and the shared manager is released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(finishReceiver != null) {
			unregisterReceiver(finishReceiver);
			finishReceiver = null;
		}
		ExaminationState.stopped = true;
		ProcessCleanManager.getInstance().release();
	}

	boolean animationDone = false;

	/**
	 * Stops the shared manager before closing, so its work does not go on for a finished screen.
	 */
	private void stopAndFinish() {
		ProcessCleanManager.getInstance().stop();
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		ExaminationState.stopped = true;
		stopAndFinish();
		super.onBackPressed();
	}

    @Override
    public final void onOptimizeClick() {
        String str = resources
                .getString(R.string.onekey_examination_stop);

        // When the top button shows the stop label, the stop flag is raised before cleaning
        // starts.
        if (str.equals(topFragment.getButtonText())) {
            ExaminationState.stopped = true;
        }
        // The callback must be set before startCleaning, so the manager's clean() reports to this
        // activity.
        ProcessCleanManager.getInstance().setCallback(this);
        startCleaning(this);
    }

	@Override
	public final void onStopClick() {
		ExaminationState.stopped = true;
		stopAndFinish();
	}

	@Override
	public final void onCompleteClick() {
		finish();
	}

    /**
     * getRamAnimation returns the rotation just loaded by showRamScanning(true, ...). That call
     * must come first, or the listener goes on an older or null animation.
     */
    @Override
    public final void showRamCleanAnimation() {
        bottomFragment.showRamClearText(false);
        // false makes showRamScanning load the clean rotation instead of the scan rotation.
        boolean isFromScan = false;
        bottomFragment.showRamScanning(true, isFromScan);
        bottomFragment.showRamCleanOver(false);
        bottomFragment.getRamAnimation().setAnimationListener(new RamCleanAnimationListener(this));
    }

    /**
     * getJunkAnimation returns the rotation just loaded by showJunkScanning(true, false). That call
     * must come first.
     */
    @Override
    public final void showJunkCleanAnimation() {
        bottomFragment.showJunkClearText(false);
        bottomFragment.showJunkCleanOver(false);
        bottomFragment.showJunkScanning(true, false);

        bottomFragment.getJunkAnimation().setAnimationListener(new JunkCleanAnimationListener(this));
    }

    /**
     * Scans running processes on the calling thread each time. A null or empty list counts as no
     * results.
     */
    public final boolean hasScanResults() {
        List appList = ProcessCleaner.getInstance().scanRunningProcesses(false);

        return appList != null && appList.size() > 0;
    }

    @Override
    public final void openAppManager() {
        Intent intent = new Intent(this, AppManagerActivity.class);
        // Tells the app manager that it was opened from this examination.
        intent.putExtra("fromScan", true);
        this.startActivity(intent);
    }

    /**
     * Only the first call does anything. If scanStarted was already set, including by
     * setScanStarted, the call is ignored.
     */
    @Override
    public final void onScanFinished() {
        if(!scanStarted) {
            scanStarted = true;
            if (hasScanResults()) {
                // The callback is set before startScan, so results from the scan reach this
                // activity.
                ProcessCleanManager.getInstance().setCallback(this);
                ProcessCleanManager manager = ProcessCleanManager.getInstance();
                manager.startScan(AppInfoLoader.loadInstalledApps(this), new AppInfoLoader(), this);
    
            }else {
                Log.v("alex", "@@sanover");
            }
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears a stop flag left by an earlier instance's onDestroy or back press. Otherwise new
		// scans would stop at once.
		ExaminationState.stopped = false;
		setContentView(R.layout.onekeyexamination_activity);
		resources = getResources();

		FragmentManager fm = getSupportFragmentManager();
		topFragment = (OnekeyexaminationTopFragment) fm
				.findFragmentById(R.id.onekeyexamination_top);
		bottomFragment = (OnekeyexaminationBottomFragment) fm
				.findFragmentById(R.id.onekeyexamination_bottom);		
		findViewById(R.id.onekeyexamination_title_back).setOnClickListener(this);
		topFragment.setRotating(true);

		// The RAM section always starts scanning. The junk and software sections run only when
		// processes were found, and are hidden otherwise.
		bottomFragment.showRamScanning(true, true);
		bottomFragment.setRamClickable(false);
		if (hasScanResults()) {
			bottomFragment.showJunkScanning(true, true);
			bottomFragment.setJunkClickable(false);
			bottomFragment.showSoftwareScanning(true);
			bottomFragment.setSoftwareClickable(false);

		} else {
			bottomFragment.hideResultItems();
		}

		topFragment.setScanningVisible(true);
		topFragment.resetCircle();
		topFragment.setInterpolator(new AccelerateDecelerateInterpolator());
		// healthScore is still 100 here, so the circle starts at 0.
		topFragment.updatePoints(100 - healthScore);

		// The receiver is registered before the scan thread starts, so finish broadcasts sent
		// early are not missed.
		finishReceiver = new FinishReceiver(this);
		IntentFilter filter = new IntentFilter(
                "com.zenlanor.cma.clauncher.optimization.process.finish");
		filter.addAction("com.zenlanor.cma.clauncher.optimization.cache.finish");
		filter.addAction("com.zenlanor.cma.scan.rabbish.over");
		registerReceiver(finishReceiver, filter);

		new OnekeyScanThread(this).start();

	}

	@Override
	public final void onViewClick(View v) {
		// Only the title back button is handled. Other ids fall through.
		switch (v.getId()) {
		case R.id.onekeyexamination_title_back:
			stopAndFinish();
			break;
		default:
			break;
		}
	}

	boolean scanStarted = false;

	@Override
	public final void onCacheResult(ScanResult scanResult, boolean complete) {
		// Results add up across calls, so the total is only complete once the cache scan has
		// ended.
		cacheSize += scanResult.totalSize;
		cacheNumber += scanResult.items.size();
	}

	@Override
	public final void onPathScanned(String path) {
		// Scanned paths go through onMessage's coalescing handler.
		onMessage(path);
	}

	/**
	 * The callbacks below do nothing. Only cache results and scanned paths are used from the junk
	 * scanner.
	 */
	@Override
	public final void onStageChanged(int stage, int state) {
	}

	@Override
	public final void onLogResult(ScanResult scanResult, boolean complete) {
	}

	@Override
	public final void onEmptyDirResult(ScanResult scanResult, boolean complete) {
	}

	@Override
	public final void onTempFileResult(ScanResult scanResult, boolean complete) {
	}

	@Override
	public final void onApkFound(JunkItem junkItem) {
	}

	@Override
	public final void onApkListFound(List list) {
	}

	@Override
	public final void onScanComplete() {
	}

	@Override
	public final void onFileFound(JunkItem junkItem) {
	}

	@Override
	public final void onFileListFound(List list) {
	}

	@Override
    public final void onMessage(String message) {
        // Message.obtain reuses a pooled message instead of allocating one.
        Message msg = Message.obtain();
        msg.obj = message;
        msg.what = 0;
        // A pending path not yet shown is dropped, so only the newest path reaches the handler.
        // This keeps the queue short when paths arrive quickly.
        messageHandler.removeMessages(0);
        messageHandler.sendMessage(msg);
    }

    @Override
    public final void onCleanStep() {
        // Each section animates only while its done flag is false.
        if (!processDone) {
            this.showRamCleanAnimation();
        }

        if (!cacheDone) {
            showJunkCleanAnimation();
        }

    }

	@Override
	public final void onBackClick() {
		String str = resources
				.getString(R.string.onekey_examination_stop);

		// As in onOptimizeClick, the stop flag is raised only when the top button shows the stop
		// label.
		if (str.equals(topFragment.getButtonText())) {
			ExaminationState.stopped = true;
		}

		finish();
	}
}
