/*
 * Serves ViewPager pages by index from a fragment list owned by the caller. The page count is the
 * list size, each entry is cast to Fragment, and position lookup keeps the FragmentPagerAdapter
 * default.
 */
package com.zenlanor.cma.doctoroptim.appmanager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList fragments;

	public TabFragmentAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public Fragment getItem(int index) {
		return (Fragment) fragments.get(index);
	}

	public int getCount() {
		return fragments.size();
	}
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
