/*
 * Shows the APK files found on the device in two expandable groups, one for installed and one for
 * uninstalled APKs. The lists are either handed in at creation or filled one item at a time
 * through addItem while AppManagerActivity scans. onActivityCreated builds the two group headers
 * and the CheckableExpandableAdapter, and gives the adapter the same two list objects so later
 * additions and sorts show after notifyDataSetChanged. batchMode turns on once the lists are
 * complete, and only then are child clicks and group checks acted on. Each change in selection or
 * contents refreshes the activity's bottom bar for tab 0.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.appmanager.adapter.AppListCallback;
import com.zenlanor.cma.doctoroptim.appmanager.adapter.CheckCallback;
import com.zenlanor.cma.doctoroptim.appmanager.adapter.CheckableExpandableAdapter;
import com.zenlanor.cma.doctoroptim.appmanager.adapter.GroupItem;
import com.zenlanor.cma.doctoroptim.appmanager.module.AppManagerModule;
import com.zenlanor.cma.doctoroptim.base.BaseFragment;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.AppSortComparator;
import com.zenlanor.cma.doctoroptim.util.FallbackSorter;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;
import com.zenlanor.cma.doctoroptim.widget.CommonLoadingView;
import com.zenlanor.cma.doctoroptim.widget.DialogBuilder;
import com.zenlanor.cma.doctoroptim.widget.PinnedHeaderExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApkFileManagerFragment extends BaseFragment implements CheckCallback {

	/**
	 * Position of the installed group; the uninstalled group sits at this index plus one, and
	 * onChildClick treats any other group position as the uninstalled one.
	 */
	private int installedGroupIndex = 0;
	private Resources resources;
	private String installedLabel;
	private String uninstalledLabel;
	private String scanningLabel;
	private PinnedHeaderExpandableListView listView;
	private TextView summaryView;
	private ViewGroup rootView;

	/**
	 * The two GroupItem headers handed to the adapter, in display order.
	 */
	private ArrayList groupItems;
	ArrayList installedApps;
	ArrayList uninstalledApps;
	CheckableExpandableAdapter appAdapter;
	GroupItem installedGroup;
	GroupItem uninstalledGroup;
	private AppListCallback iconProvider;

	private View emptyView;
	private View groupTitleView;
	/**
	 * When an install matches this item's packageName, onPackageAdded hands it to the adapter's
	 * restoreItem.
	 */
	JunkItem selectedItem = null;
	private AppSortComparator sortComparator;
	private String summaryText;

	AppManagerModule dataManager = null;

	private CommonLoadingView loadingView;

	private ImageView loadingImage;

	/**
	 * Set by removeItem and deleteSelected; AppManagerActivity.finishWithResult puts both lists in
	 * its result only when this is true.
	 */
	public boolean dirty = false;

	/**
	 * True once the lists are complete, either preset or after onScanFinished; onChildClick and
	 * onGroupCheckChanged do nothing while it is false, and onDestroy and onDetach clear it.
	 */
	public boolean batchMode = false;

	static ApkFileManagerFragment newInstance() {
		return new ApkFileManagerFragment();
	}

	/**
	 * The casts need ArrayList instances, so any other List type throws ClassCastException here;
	 * batchMode starts true because the lists are already complete.
	 */
	static ApkFileManagerFragment newInstanceWithApps(List installed,
			List uninstalled) {
		ApkFileManagerFragment fragment = new ApkFileManagerFragment();
		fragment.installedApps = (ArrayList) installed;
		fragment.uninstalledApps = (ArrayList) uninstalled;
		fragment.batchMode = true;
		return fragment;
	}

	/**
	 * The group headers exist from construction so that onActivityCreated only has to fill in
	 * their fields.
	 */
	public ApkFileManagerFragment() {
		installedGroup = new GroupItem();
		uninstalledGroup = new GroupItem();
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		// When the host is finishing, none of the setup runs and appAdapter stays null.
		if (this.activity != null && !this.activity.isFinishing()) {
			this.resources = getActivity().getResources();
			this.installedLabel = this.resources.getString(R.string.has_install);
			this.uninstalledLabel = this.resources.getString(R.string.un_install);
			this.scanningLabel = this.resources.getString(R.string.rabbishclear_scanning_lable);
			this.sortComparator = new AppSortComparator();

			this.iconProvider = ((AppListCallback) getActivity());
			if (getResources() != null) {
				this.groupItems = new ArrayList();
				// position is the insert position. Adding at that index works only
				// because the installed group goes in first at 0, which leaves index 1 equal to
				// the list size for the uninstalled group.
				this.installedGroup.position = this.installedGroupIndex;
				this.installedGroup.iconRes = R.drawable.apk_intall;
				// The count starts at 0 and refreshCounts later formats the real list sizes into
				// the same labels.
				this.installedGroup.title = getResources().getString(R.string.has_install, 0);
				this.installedGroup.expanded = true;
				this.installedGroup.checked = false;
				this.groupItems.add(this.installedGroup.position, this.installedGroup);
				this.uninstalledGroup.position = (1 + this.installedGroupIndex);
				this.uninstalledGroup.iconRes = R.drawable.apk_uninstall;
				this.uninstalledGroup.title = getResources().getString(R.string.un_install, 0);
				this.uninstalledGroup.checked = false;
				this.uninstalledGroup.expanded = true;
				this.groupItems.add(this.uninstalledGroup.position, this.uninstalledGroup);
			}
			// groupTitleView and listView come from onCreateView, so this relies on onCreateView
			// having run first.
			this.listView.setPinnedHeader(this.groupTitleView);
			this.appAdapter = new CheckableExpandableAdapter(getActivity(), this.groupItems, this.listView);
			this.listView.setAdapter(this.appAdapter);
			this.appAdapter.setCallback(this);
			this.listView.setEmptyView(this.groupTitleView);
			this.listView.setGroupClickable(false);
			this.listView.setOnChildClickListener(new ApkChildClickListener(this));
			this.summaryView.setText(this.summaryText);
			// With a list missing, empty lists are created and the scan fills them; with both
			// present they are treated as a finished scan.
			if (this.installedApps == null || this.uninstalledApps == null) {
				ensureLists();
			} else {
				this.batchMode = true;
				onScanFinished();
			}
			// The adapter shares these list objects, so addItem and sortItems change what it
			// shows.
			this.appAdapter.setData(this.installedApps, this.uninstalledApps);

			this.listView.expandGroup(this.installedGroupIndex);
			this.listView.expandGroup(1 + this.installedGroupIndex);
			this.appAdapter.setGroupState(this.installedGroupIndex, 1);
			this.appAdapter.setGroupState(1 + this.installedGroupIndex, 1);

			if (!this.batchMode) {
				this.listView.setGroupClickable(false);
			}

		}
	}

	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = (ViewGroup) inflater.inflate(R.layout.apkfile_manager, null);
		this.summaryView = (TextView) this.rootView.findViewById(R.id.apkfile_tv_path);
		this.emptyView = this.rootView.findViewById(R.id.apkfile_empty);
		this.listView = (PinnedHeaderExpandableListView) this.rootView.findViewById(R.id.apkfile_lv);
		this.loadingView = (CommonLoadingView) this.rootView.findViewById(R.id.loading_view);
		this.loadingImage = (ImageView) this.rootView.findViewById(R.id.loading_image);
		this.groupTitleView = inflater.inflate(R.layout.apkfile_adapter_grouptitle, this.listView, false);
		return this.rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	final void showEmptyView() {
		if (rootView != null) {
			this.rootView.removeView(listView);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both lists must be non-null; for example, 3 installed and 0 uninstalled items give titles
	 * formatted with 3 and 0.
	 */
	final void refreshCounts() {
		if (isAdded()) {
			this.installedGroup.title = (String.format(this.installedLabel,
					Integer.valueOf(this.installedApps.size())));
			this.uninstalledGroup.title = (String.format(
					this.uninstalledLabel, Integer.valueOf(this.uninstalledApps
							.size())));
			this.appAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Creates only the missing pieces under the fragment's monitor, so each null check and its
	 * assignment happen as one step and preset lists are kept.
	 */
	private void ensureLists() {
		synchronized (this) {
			if (this.installedApps == null) {
				this.installedApps = new ArrayList();
			}
			if (this.uninstalledApps == null) {
				this.uninstalledApps = new ArrayList();
			}
			if (this.sortComparator == null) {
				this.sortComparator = new AppSortComparator();
			}
		}
	}

	/**
	 * Refreshes the bottom bar for tab 0 (the APK tab) when the fragment is attached to an
	 * AppManagerActivity.
	 */
	private void updateActivityState() {
		if (isAdded()) {
			AppManagerActivity managerActivity = (AppManagerActivity) getActivity();
			if (managerActivity != null) {
				managerActivity.updateBottomBar(0);
			}
		}
	}

	@Override
	public final Drawable getAppIcon(JunkItem item) {
		// iconProvider is set in onActivityCreated, so before that every lookup returns null.
		if (this.iconProvider != null) {
			return this.iconProvider.getItemIcon(item);
		}

		return null;
	}

	/**
	 * Each list gets its own comparator for filterId. If Collections.sort throws, for example
	 * IllegalArgumentException for an inconsistent comparator, FallbackSorter sorts the same list
	 * with the same ordering.
	 */
	public final void sortItems(int filterId) {
		if (this.installedApps != null) {
			try {
				Collections.sort(this.installedApps, new AppSortComparator(
						filterId));
			} catch (Exception e) {
				new FallbackSorter().sort(this.installedApps,new AppSortComparator(filterId));
			}
		}

		if (this.uninstalledApps != null) {
			try {
				Collections.sort(this.uninstalledApps, new AppSortComparator(filterId));
			} catch (Exception e) {
				new FallbackSorter().sort(this.uninstalledApps,new AppSortComparator(filterId));
			}
		}

		if (this.appAdapter != null)
			this.appAdapter.notifyDataSetChanged();
	}

	@Override
	protected void handleClick(View view) {
	}

	@Override
	public void onChildClick(int groupPos, int childPos) {
		if (this.batchMode) {
			if (groupPos == this.installedGroupIndex) {
				// childPos indexes the list directly, which works because the adapter holds these
				// same list objects in the same order.
				JunkItem appItem = (JunkItem) this.installedApps.get(childPos);
				this.appAdapter.toggleFirstSelection(appItem);
			} else {
				JunkItem appItem = (JunkItem) this.uninstalledApps.get(childPos);
				this.appAdapter.toggleSecondSelection(appItem);
			}

			if (this.batchMode) {
				updateActivityState();
			}
		}
	}

	@Override
	public void onGroupCheckChanged(boolean isChecked, int groupPos) {
		if (this.batchMode) {
			if (groupPos == this.installedGroupIndex) {
				// Checks or unchecks every item in the group, then the bottom bar's count is
				// refreshed.
				this.appAdapter.selectAllFirst(isChecked);
			} else {
				this.appAdapter.selectAllSecond(isChecked);
			}
			updateActivityState();
		}
	}

	@Override
	public void onDestroy() {
		this.batchMode = false;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.batchMode = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Group clicks stay off until onScanFinished turns them on.
		if (!this.batchMode) {
			this.listView.setGroupClickable(false);
		}
	}

	@Override
	public void refresh() {
		// A total of 0 swaps in the empty view; otherwise only the group titles and counts are
		// updated.
		if (this.appAdapter.getTotalCount() == 0) {
			showEmptyView();
		} else {
			refreshCounts();
			return;
		}
	}

	public final void refreshAdapter() {
		if (this.appAdapter != null) {
			this.appAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void removeItem(JunkItem paramJunkItem) {
		// Marking dirty makes the activity return the changed lists on exit even when no data
		// manager is set.
		this.dirty = true;
		if (this.dataManager != null)
			this.dataManager.deleteApk(paramJunkItem);
	}

	public final void setDataManager(AppManagerModule dataManager) {
		this.dataManager = dataManager;
	}

	public final void onPackageAdded(String packageName) {
		// The restore step runs only on a package-name match, but the counts and bottom bar are
		// refreshed for every install.
		if ((this.selectedItem != null)
				&& (this.selectedItem.packageName != null)
				&& (this.selectedItem.packageName.equals(packageName))
				&& (this.appAdapter != null)) {
			this.appAdapter.restoreItem(this.selectedItem);
		}
		refreshCounts();
		updateActivityState();
	}

	public final void showItemDialog(JunkItem item, boolean isInstalledApk) {
		if (getResources() != null) {
			DialogBuilder builder = new DialogBuilder(getActivity());
			builder.setTitle(item.appName);
		
			// The message is formatted with the size, alias, path and timestamp, in that order.
			builder.setMessage(getResources().getString(R.string.item_all,
					new Object[] {
							FileSizeFormatter.formatSize(item.size),
							item.alias, item.path,
							SizeFormatter.formatTime(item.timestamp) }));
			// For an already installed APK the positive button reads "replace" instead of
			// "install"; both buttons pass the item to their listener.
			builder.setPositiveButton(isInstalledApk ? R.string.appmanager_dialog_btn_replace : R.string.item_install,new ApkInstallClickListener(this, item));
			builder.setNegativeButton(R.string.item_delete,new ApkDeleteClickListener(this, isInstalledApk, item));
			builder.create().show();
		}
	}

	/**
	 * Runs once per found APK. Both lists are re-sorted on every add with the shared comparator
	 * set to sortWay, so n adds cost n sorts.
	 */
	public final void addItem(JunkItem item, boolean isInstalledApk, int sortWay) {
		ensureLists();
		if (isInstalledApk)
			this.installedApps.add(item);
		else {
			this.uninstalledApps.add(item);
		}
		this.sortComparator.setSortType(sortWay);
		try {
			Collections.sort(this.installedApps, sortComparator);
		} catch (Exception e) {
			new FallbackSorter().sort(this.installedApps, sortComparator);
		}
		
		try {
			Collections.sort(this.uninstalledApps, sortComparator);
		} catch (Exception e) {
			new FallbackSorter().sort(this.uninstalledApps, sortComparator);
		}
		
		if (rootView != null) {
			// View.post queues the refresh on the UI thread; before onCreateView, rootView is null
			// and the item is only stored.
			rootView.post(new ApkRefreshRunnable(this));
		}
	}

	public final void setPathText(String pathText) {
		// Path updates stop once the lists are complete; the text is kept in summaryText so
		// onActivityCreated can show it again.
		if (!this.batchMode) {
			if (this.summaryView != null) {
				this.loadingView.setVisibility(View.GONE);
				if (pathText != null)
					this.summaryView.setText(this.scanningLabel + pathText);
				else {
					this.summaryView.setText(this.scanningLabel);
				}
			}
			this.summaryText = pathText;
		}
	}

	public final void updateSizeText() {
		if (this.resources != null) {
			// Uses the adapter's count, so appAdapter must exist; resources and appAdapter are
			// both set in onActivityCreated.
			int totalCount = appAdapter.getTotalCount();
			String sizeText;
			if ((this.installedApps == null) && (this.uninstalledApps == null)) {
				sizeText = FileSizeFormatter.formatSize(0L);
			} else if ((this.installedApps.size() == 0) && (this.uninstalledApps.size() == 0)) {
				sizeText = FileSizeFormatter.formatSize(0L);
			} else {
				// Adds the byte sizes of both lists, for example 1000 and 500 bytes giving
				// formatSize(1500).
				long totalSize = 0L;
				if ((this.installedApps != null) && (this.installedApps.size() > 0)) {
					for (Object apk : this.installedApps) {
						totalSize += ((JunkItem) apk).size;
					}
				}
				if ((this.uninstalledApps != null) && (this.uninstalledApps.size() > 0)) {
					for (Object apk : this.uninstalledApps) {
						totalSize += ((JunkItem) apk).size;
					}
				}
				sizeText = FileSizeFormatter.formatSize(totalSize);
			}
			String summary = this.resources.getString(R.string.install_packages_file_size, totalCount,
							sizeText);
			if ((this.summaryView != null) && (summary != null)) {
				this.summaryView.setText(summary);
			}
			this.summaryText = summary;
		}
	}

	/**
	 * batchMode is set even before the views exist, but the view changes need onCreateView to have
	 * run. When both lists are empty, ApkEmptyViewRunnable runs 300 ms later.
	 */
	public final void onScanFinished() {
		this.batchMode = true;
		// loadingImage is null before onCreateView, and in that case only batchMode changes.
		if (this.loadingImage != null) {
			loadingImage.setVisibility(View.GONE);
			this.loadingView.setVisibility(View.GONE);
			this.loadingView.setAnimation(null);
			// Group clicks, kept off during the scan, are turned on here.
			this.listView.setGroupClickable(true);

			if (((this.installedApps == null) && (this.uninstalledApps == null))
					|| ((this.installedApps.size() == 0) && (this.uninstalledApps
							.size() == 0))) {
				loadingView.postDelayed(
						new ApkEmptyViewRunnable(this), 300L);
			}

			// Titles and the bottom bar are refreshed whether or not the lists are empty.
			refreshCounts();
			updateActivityState();
		}
	}

	/**
	 * Returns 0 before the adapter exists; the three counters can be read before setup finishes.
	 */
	public final int getCheckedCount() {
		if (this.appAdapter == null)
			return 0;
		return this.appAdapter.getSelectedCount();
	}

	public final int getInstalledCount() {
		if (this.installedApps == null)
			return 0;
		return this.installedApps.size();
	}

	public final int getUninstalledCount() {
		if (this.uninstalledApps == null)
			return 0;
		return this.uninstalledApps.size();
	}

	public final void deleteSelected() {
		// dirty is set even when there is no adapter to delete from.
		this.dirty = true;
		if (this.appAdapter != null) {
			// Logs the batch-delete analytics event before the adapter removes the checked items.
			MobclickAgent.onEvent(this.activity,
					"app_manager_batch_delete_apk");
			this.appAdapter.deleteSelected();
		}
		updateActivityState();
	}

	/**
	 * Returns the live list rather than a copy, as a Serializable for the result Bundle.
	 */
	public final Serializable getUninstalledList() {
		return this.uninstalledApps;
	}

	/**
	 * The same live list as the adapter's; it is null if neither preset lists nor ensureLists have
	 * supplied one.
	 */
	public final Serializable getInstalledList() {
		return this.installedApps;
	}
}
