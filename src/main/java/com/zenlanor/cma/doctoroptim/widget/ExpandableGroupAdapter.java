/*
 * Group states are stored and read by group position through setGroupState and getGroupState.
 * configureHeader fills a header view for a group, and the three arrow methods report clicks by
 * position.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.View;

/**
 * Adapter side of PinnedHeaderExpandableListView: header state 0 hidden, 1 pinned, 2 pushed up.
 */
public interface ExpandableGroupAdapter {

	int getHeaderState(int groupPosition, int childPosition);

	void configureHeader(View header, int groupPosition);

	int getGroupState(int groupPosition);

	void setGroupState(int groupPosition, int state);

	void onHeaderArrowClick(View header, int groupPosition);

	void onChildArrowClick(int groupPosition, int childPosition);

	void onGroupArrowClick(int groupPosition);
}
