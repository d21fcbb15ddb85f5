/*
 * Hosts a two-page pager with APK files on page 0 (ApkFileManagerFragment) and installed apps on
 * page 1 (InstalledAppManagerFragment), plus a shared bottom button fragment. AppManagerModule is
 * built with this activity as its callback, and results come back through overridden methods such
 * as onApkFound, onScanPath, onApkScanFinished, onInstalledLoaded and onFileDeleted. Each of these
 * forwards to a fragment and then calls updateBottomBar. currentTab, scanStarted, resultsReady and
 * uninstallMode together choose the bottom button's text and whether the bar is visible. Package
 * add and remove receivers are registered in onCreate, and finishWithResult stops the module and
 * returns the lists and counts as the activity result.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.appmanager.adapter.AppListCallback;
import com.zenlanor.cma.doctoroptim.appmanager.adapter.TabFragmentAdapter;
import com.zenlanor.cma.doctoroptim.appmanager.module.AppManagerModule;
import com.zenlanor.cma.doctoroptim.appmanager.module.ModuleCallback;
import com.zenlanor.cma.doctoroptim.base.BaseFragmentActivity;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.receiver.PackageAddedListener;
import com.zenlanor.cma.doctoroptim.receiver.PackageAddedReceiver;
import com.zenlanor.cma.doctoroptim.receiver.PackageRemovedListener;
import com.zenlanor.cma.doctoroptim.receiver.PackageRemovedReceiver;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;
import com.zenlanor.cma.doctoroptim.widget.DialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends BaseFragmentActivity implements
		ModuleCallback, AppListCallback, AppManagerBottomCallback,
		PackageAddedListener, PackageRemovedListener {

	private ViewPager viewPager;
	private ArrayList fragments;
	private RelativeLayout tabOneLayout;
	private RelativeLayout tabTwoLayout;
	private TextView tabOneText;
	private TextView tabTwoText;
	private ImageView tabOneIcon;
	private ImageView tabTwoIcon;
	private ImageView settingIcon;

	int sortViewId = R.id.sort_size;

	ApkFileManagerFragment apkFragment = null;
	private InstalledAppManagerFragment installedFragment = null;
	private AppManagerBottomFragment bottomFragment = null;

	AppManagerModule dataManager = null;

	private PackageRemovedReceiver removedReceiver;
	private PackageAddedReceiver addedReceiver;
	/**
	 * 0 for the APK page and 1 for the installed-apps page, kept in step by TabPageChangeListener.
	 */
	int currentTab = 0;
	/**
	 * Set through markScanStarted; while it is true and resultsReady is false, the APK tab shows a
	 * cancel button.
	 */
	boolean scanStarted = false;
	/**
	 * True once the APK lists are complete; the tab-0 bar hides for empty lists only after this.
	 */
	private boolean resultsReady = false;

	/**
	 * Makes sure the installed-app load and its analytics event happen only on the first visit to
	 * tab 1.
	 */
	private boolean uninstallReported = false;
	/**
	 * True after onInstalledLoaded; until then tab 1 shows cancel and check changes are not passed
	 * to the module.
	 */
	private boolean uninstallMode = false;

	/**
	 * True when onCreate received preset APK lists instead of starting a scan.
	 */
	boolean launchedFromScan = false;

	/**
	 * isFirst is true only when called from onCreate. Later calls show cancel while scanStarted
	 * is set and resultsReady is not. The first call schedules ApkScanStartRunnable after 600
	 * ms unless the fragment has preset lists or the scan has already started.
	 */
	private void selectApkTab(boolean isFirst) {
		tabOneIcon.setVisibility(View.VISIBLE);
		tabOneText.setTextColor(getResources().getColor(R.color.b6a));

		tabTwoIcon.setVisibility(View.GONE);
		tabTwoText.setTextColor(getResources().getColor(R.color.color_b2));

		// The first call happens in onCreate and leaves the bottom bar as it is.
		if (!isFirst) {
			if (scanStarted && !resultsReady) {
				showCancelButton();
			} else {
				updateBottomBar(0);
			}
		}

		if (isFirst && !apkFragment.batchMode) {
			if (scanStarted) {
				return;
			}
			tabTwoText.postDelayed(
					new ApkScanStartRunnable(this), 600L);
		}

		MobclickAgent.onEvent(this, "apk_manager");
	}

	/**
	 * Depth-first, it detaches each background drawable's callback so the drawable stops holding
	 * its view, then empties each group after its children are done.
	 */
	private void recycleViews(View v) {
		if (v == null)
			return;

		if (v.getBackground() != null) {
			v.getBackground().setCallback(null);
		}

		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); ++i)
				recycleViews(((ViewGroup) v).getChildAt(i));

			((ViewGroup) v).removeAllViews();
		}
	}

	static void markScanStarted(AppManagerActivity activity) {
		activity.scanStarted = true;
	}

	final void selectUninstallTab() {
		tabOneIcon.setVisibility(View.GONE);
		tabOneText.setTextColor(getResources().getColor(R.color.color_b2));

		tabTwoText.setTextColor(getResources().getColor(R.color.b6a));
		tabTwoIcon.setVisibility(View.VISIBLE);

		// Before the installed list has loaded, the button offers cancel instead of uninstall.
		if (!uninstallMode) {
			showCancelButton();
		} else {
			updateBottomBar(1);
		}

		// The load is started the first time tab 1 is shown; onInstalledLoaded then sets
		// uninstallMode.
		if (!uninstallReported) {
			uninstallReported = true;
			dataManager.loadInstalled();
			MobclickAgent.onEvent(this, "app_uninstalled");
		}

	}

	private void showCancelButton() {
		bottomFragment.setButtonText(R.string.rabbishclear_btn_cancel);
	}

	private void releaseReceivers() {
		if (removedReceiver != null) {
			removedReceiver.unregister();
			removedReceiver = null;
		}

		if (addedReceiver != null) {
			this.addedReceiver.unregister();
			this.addedReceiver = null;
		}
	}

	@Override
	public final void finishWithResult() {
		// batchMode is cleared first so the fragment ignores clicks while the module is stopped,
		// reset, and the receivers released.
		apkFragment.batchMode = false;
		dataManager.stopLoading();
		if (dataManager.isApkScanning()) {
			dataManager.cancelAll();
		}
		dataManager.init();
		releaseReceivers();

		Intent localIntent = new Intent();
		Bundle localBundle = new Bundle();
		boolean resultOk = false;
		if (apkFragment.dirty) {
			// Stored under the same keys onCreate reads for the exam action, so a caller can pass
			// them back in a later launch.
			resultOk = true;
			localBundle.putSerializable("installed_apk",
					apkFragment.getInstalledList());
			localBundle.putSerializable("uninstalled_apk",
					apkFragment.getUninstalledList());
		}

		// A loaded installed list alone is enough to return RESULT_OK with count and size.
		// With neither this nor dirty set, the result is RESULT_CANCELED.
		if (dataManager.getInstalledItems() != null) {
			resultOk = true;
			localBundle.putInt("installed_app_count",
					dataManager.getInstalledItems().size());
			localBundle.putLong("installed_app_size",
					dataManager.getTotalSize());
		}

		if (resultOk) {
			localIntent.putExtras(localBundle);
			setResult(RESULT_OK, localIntent);
		} else
			setResult(RESULT_CANCELED);

		finish();
	}

	/**
	 * On tab 1, for example, 3 selected apps give the uninstall_number text formatted with 3, and
	 * the bar hides only once loading has produced an empty list. Tab 0 uses the fragment's
	 * checked count instead.
	 */
	public final void updateBottomBar(int tab) {
		if (getResources() != null) {
			if (tab == 1) {
				int selectedCount = this.dataManager.getSelectedCount();
				if (selectedCount == 0) {
					this.bottomFragment.setButtonText(R.string.uninstall);
				} else {
					bottomFragment.setButtonText(getResources().getString(
							R.string.uninstall_number, Integer.valueOf(selectedCount)));
				}

				if ((uninstallMode)
						&& (this.dataManager.getInstalledItems() != null)
						&& (this.dataManager.getInstalledItems().size() == 0)) {
					this.bottomFragment.hideBar();
				} else {
					this.bottomFragment.showBar();
				}
			} else {
				int checkedCount = apkFragment.getCheckedCount();
				if (checkedCount == 0) {
					this.bottomFragment
							.setButtonText(R.string.delete_button_no_text);
				} else {
					this.bottomFragment.setButtonText(getResources().getString(
							R.string.delete_button_text, Integer.valueOf(checkedCount)));
				}
				// Empty lists hide the bar only after results are ready, so it stays visible
				// during a scan.
				if ((resultsReady)
						&& (apkFragment.getInstalledCount()
								+ apkFragment.getUninstalledCount() == 0)) {
					this.bottomFragment.hideBar();
				} else
					this.bottomFragment.showBar();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// finishWithResult already sets the result and calls finish before the default back
		// handling runs.
		finishWithResult();
		super.onBackPressed();
		Intent intent = getIntent();
		if (intent.getBooleanExtra("fromScan", false)) {
			launchedFromScan = false;
			resultsReady = false;
		}
	}

	@Override
	public final void handleClick(View view) {
		switch (view.getId()) {
		case R.id.title_back: {
			finishWithResult();
			break;
		}
		case R.id.title_setting: {
			SortPopupWindow sortPopupWindow = new SortPopupWindow(this, view);
			int[] location = new int[2];
			view.getLocationInWindow(location); 
			// The sort popup is placed 65 dp left of and 40 dp below the icon's position in the
			// window.
			int y = SizeFormatter.dipToPx(this, 40);
			int x = SizeFormatter.dipToPx(this, 65);
			sortPopupWindow.showAt(location[0]-x, location[1]+y);
			break;
		}
		case R.id.tab_one:
			// The page listener repeats this selection when setCurrentItem actually changes the
			// page.
			selectApkTab(false);
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab_two:
			selectUninstallTab();
			viewPager.setCurrentItem(1);
			break;
		}

	}

	@Override
	public void onCancel() {
		finishWithResult();
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// A recreated activity finishes at once instead of restoring its state.
		if (paramBundle != null) {
			finish();
		} else {
			setContentView(R.layout.op_app_manager);
			((TextView) findViewById(R.id.title)).setText(R.string.soft_manager);
			findViewById(R.id.title_back).setOnClickListener(this);
			FragmentManager manager = getSupportFragmentManager();
			dataManager = new AppManagerModule(manager,
					this);
			bottomFragment = ((AppManagerBottomFragment) manager
					.findFragmentById(R.id.bottom));
			tabOneLayout = (RelativeLayout) findViewById(R.id.tab_one);
			tabOneLayout.setOnClickListener(this);
			tabTwoLayout = (RelativeLayout) findViewById(R.id.tab_two);
			tabTwoLayout.setOnClickListener(this);
			tabOneText = (TextView) findViewById(R.id.tab_one_text);
			tabTwoText = (TextView) findViewById(R.id.tab_two_text);
			tabOneIcon = (ImageView) findViewById(R.id.iv_tab_one);
			tabTwoIcon = (ImageView) findViewById(R.id.iv_tab_two);
			if (removedReceiver == null) {
				removedReceiver = new PackageRemovedReceiver(
						this, this);

				removedReceiver.register();
			}

			if (addedReceiver == null) {
				this.addedReceiver = new PackageAddedReceiver(
						this, this);

				this.addedReceiver.register();
			}
			
			settingIcon = (ImageView) findViewById(R.id.title_setting);
			viewPager = (ViewPager) findViewById(R.id.vPager);
			fragments = new ArrayList();
			
			settingIcon.setBackgroundResource(R.drawable.app_sort_selector);
			settingIcon.setVisibility(View.VISIBLE);
			settingIcon.setOnClickListener(this);
			
			ArrayList installedItems = null;
			ArrayList uninstalledItems = null;

			String action = getIntent().getAction();
			// Preset lists are used only when this action carries both extras; otherwise the
			// fragment starts empty and scans.
			if ("action_launch_appman_exam".equals(action)) {
				installedItems = (ArrayList) getIntent().getExtras()
						.getSerializable("installed_apk");
				uninstalledItems = (ArrayList) getIntent().getExtras()
						.getSerializable("uninstalled_apk");

				if ((installedItems == null) || (uninstalledItems == null)) {
					this.apkFragment = ApkFileManagerFragment
							.newInstance();
				} else {
					this.launchedFromScan = true;
					this.apkFragment = ApkFileManagerFragment
							.newInstanceWithApps(installedItems,
									uninstalledItems);
				}

			} else {
				this.apkFragment = ApkFileManagerFragment.newInstance();
			}

			this.apkFragment.setDataManager(this.dataManager);

			installedFragment = InstalledAppManagerFragment.newInstance("apk");
			fragments.add(apkFragment);
			fragments.add(installedFragment);
			FragmentManager fragmanager = getSupportFragmentManager();
			TabFragmentAdapter mAdapter = new TabFragmentAdapter(fragmanager,
					fragments);
			viewPager.setAdapter(mAdapter);
			viewPager.setCurrentItem(currentTab);
			viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

			// Preset lists are complete, so results count as ready and the size summary can be
			// shown straight away.
			if ((launchedFromScan) && (installedItems != null)
					&& (uninstalledItems != null) && (dataManager != null)) {
				resultsReady = true;
				this.apkFragment.updateSizeText();
			}

			// The first selection schedules the scan unless preset lists were supplied.
			selectApkTab(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing again is harmless because releaseReceivers nulls each receiver after
		// unregistering it.
		releaseReceivers();
		recycleViews(findViewById(R.id.app_manager_whole_layout));
		System.gc();
	}

	@Override
	public final void onApkScanFinished() {
		// The size text comes first, then onScanFinished sets batchMode, and resultsReady is set
		// before updateBottomBar so empty results can hide the bar.
		this.apkFragment.updateSizeText();
		this.apkFragment.onScanFinished();
		this.resultsReady = true;
		updateBottomBar(0);
	}

	@Override
	public final void onDelete() {
		// On tab 0 deletion waits for the confirm dialog; on tab 1 uninstall starts directly for
		// the module's selection.
		if (currentTab == 0) {
			if (apkFragment.getCheckedCount() > 0) {
				if (!isFinishing()) {
					DialogBuilder builder = new DialogBuilder(this);
					builder.setTitle(R.string.dialog_delete_title_info);
					builder.setMessage(R.string.dialog_delete_content_info);
					builder.setPositiveButton(R.string.dialog_delete_btn_yes,
							new AppManagerConfirmClickListener(this));
					builder.setNegativeButton(R.string.dialog_delete_btn_no,
							null);
					builder.create().show();
				}
			} else {
				Toast.makeText(this, R.string.delete_no_content,
						Toast.LENGTH_SHORT).show();
			}
		} else if (dataManager.getSelectedCount() > 0) {
			MobclickAgent.onEvent(this, "app_manager_batch_uninstall_app");
			dataManager.uninstallSelected();
		} else {
			Toast.makeText(this, R.string.appmanager_select_no_item, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onFileDeleted() {
		// Also called after a package install, to refresh the APK view and its size summary.
		if (!isFinishing()) {
			this.apkFragment.refreshAdapter();
			this.apkFragment.updateSizeText();
			updateBottomBar(0);
		}
	}

	@Override
	public final void onInstalledLoaded() {
		if (getResources() != null) {
			uninstallMode = true;
			List localList = this.dataManager.getInstalledItems();

			this.installedFragment.setAppList(localList);
			// The summary is formatted with the app count (0 when the list is null) and the
			// module's total size text.
			this.installedFragment.showScanPath(getResources()
					.getString(
							R.string.has_install_soft,
							localList == null ? Integer.valueOf(0) : Integer
									.valueOf(localList.size()),
							this.dataManager.getTotalSizeText()));
			updateBottomBar(1);
		}
	}

	@Override
	public final void onItemCheckChanged(JunkItem appItem, boolean isCheck) {
		// Check changes are recorded in the module only after the installed list has loaded; the
		// bar is refreshed either way.
		if (uninstallMode) {
			if (isCheck) {
				this.dataManager.selectItem(appItem);
			} else {
				this.dataManager.deselectItem(appItem);
			}
		}
		updateBottomBar(currentTab);
	}

	@Override
	public final void onItemClick(final JunkItem appItem) {
		if ((appItem != null) && (appItem.packageName != null)) {
			MobclickAgent.onEvent(this,
					"app_manager_uninstall_app");
			this.dataManager.uninstallPackage(appItem.packageName);
		}
	}

	@Override
	public final void onApkFound(JunkItem appItem, boolean installed) {
		// Passes the module's current sort type so newly found items follow the sort the user
		// chose.
		this.apkFragment.addItem(appItem, installed, dataManager.sortType);
	}

	@Override
	public final void onPackageAdded(String packageName) {
		this.apkFragment.onPackageAdded(packageName);
		onFileDeleted();
	}

	@Override
	public final void onPackageRemoved(String packageName) {
		if (!isFinishing()) {
			// The item passed to removeItem carries only the removed package's name.
			JunkItem localAppItem = new JunkItem();
			localAppItem.packageName = packageName;
			this.dataManager.removeItem(localAppItem);
			List localList = this.dataManager.getInstalledItems();
			this.installedFragment.showScanPath(getResources().getString(
					R.string.has_install_soft,
					localList == null ? Integer.valueOf(0) : Integer
							.valueOf(localList.size()),
					this.dataManager.getTotalSizeText()));
			this.installedFragment.refresh();
			updateBottomBar(1);
		}
	}

	@Override
	public final void onScanPath(String pathText) {
		// Path updates arriving while tab 1 is shown are dropped.
		if (!isFinishing() && currentTab == 0) {
			apkFragment.setPathText(pathText);
		}
	}

	public final void onSortChanged(int sortId) {
		if (this.dataManager != null) {
			// The module keeps the sort type so later onApkFound calls use it, while existing APK
			// items are re-sorted now.
			this.dataManager.setSortType(sortId);
			this.apkFragment.sortItems(sortId);
			this.installedFragment.refresh();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public final Drawable getItemIcon(JunkItem item) {
		// APK files on tab 0 are looked up by item, and installed apps by package name.
		if (currentTab == 0) {
			return this.dataManager.getIcon(item);
		}

		return dataManager.getIcon(item.packageName);
	}

	/**
	 * Keeps currentTab in sync with the pager. Page 0 runs selectApkTab(false).
	 */
	static class TabPageChangeListener implements ViewPager.OnPageChangeListener {

		final AppManagerActivity activity;

		TabPageChangeListener(AppManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Updated before the tab method runs, so updateBottomBar and onScanPath see the new
			// page.
			activity.currentTab = position;
			if (activity.currentTab == 0) {
				activity.selectApkTab(false);
			} else {
				activity.selectUninstallTab();
			}
		}
	}
}
