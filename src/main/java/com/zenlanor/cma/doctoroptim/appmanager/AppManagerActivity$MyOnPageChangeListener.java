package com.zenlanor.cma.doctoroptim.appmanager;

import android.support.v4.view.ViewPager;

/**
 * Keeps currentTab in sync with the pager. Page 0 reaches the private selectApkTab(false) through
 * access$1200.
 */
public class AppManagerActivity$MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	final AppManagerActivity activity;

	public AppManagerActivity$MyOnPageChangeListener(AppManagerActivity activity) {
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
		activity.currentTab = position;
		if (activity.currentTab == 0) {
			AppManagerActivity.access$1200(activity);
		} else {
			activity.selectUninstallTab();
		}
	}
}
