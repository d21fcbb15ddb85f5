/*
 * Backs a pinned-header expandable list with two groups of JunkItem children, kept in two separate
 * lists that are each paired with a list of selected items. Every selection change recomputes that
 * group's GroupItem.checked flag and a packed state int, and getChildView reads both to draw each
 * check mark. Header and row taps only report the proposed change to CheckCallback; selection
 * actually changes when the host calls a toggle, selectAll, restore or delete method. The groups
 * list needs at least two entries, and setData must run before any method that reads the item
 * lists except getChildrenCount.
 */
package com.zenlanor.cma.doctoroptim.appmanager.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.widget.ExpandableGroupAdapter;
import com.zenlanor.cma.doctoroptim.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Provides parent-child views for the two groups of an expandable list
 */
public final class CheckableExpandableAdapter extends BaseExpandableListAdapter implements
		ExpandableGroupAdapter {

	/**
	 * Used to inflate rows and to load the default icon.
	 */
	private Context context;

	/**
	 * Untyped list cast to GroupItem on each read. Index 0 pairs with the first item list and
	 * index 1 with the second.
	 */
	private ArrayList groups;

	// manage group select states & event callbacks
	PinnedHeaderExpandableListView listView;
	/**
	 * 0 means group id 0 with not everything selected. updateFirstCheckState sets it to 1 when the
	 * whole group is selected and back to 0 otherwise.
	 */
	private int firstGroupState = 0;    // 0 bit - item select state, 1 bit - group id (0, 1)
	/**
	 * 2 (binary 10) means group id 1 with not everything selected. A full selection ORs it to 3,
	 * and anything less ANDs it back to 2.
	 */
	private int secondGroupState = 2;
	/**
	 * Pinned-header state per group position. Positions that were never set read as 0.
	 */
	private SparseIntArray groupStates = new SparseIntArray();
	private CheckCallback callback;

	// manage item select states
	private ArrayList<JunkItem> firstGroupItems;
	private ArrayList<JunkItem> secondGroupItems;
	/**
	 * The selection lists hold the same objects as the group lists, and contains and remove
	 * compare them with JunkItem.equals.
	 */
	private ArrayList<JunkItem> selectedFirstItems = new ArrayList<JunkItem>();
	private ArrayList<JunkItem> selectedSecondItems = new ArrayList<JunkItem>();

	@Override
	public final int getGroupState(int groupPosition) {
		// Returns 0 for a position that was never stored.
		return groupStates.get(groupPosition, 0);
	}

	/**
	 * A state of 1 also marks the GroupItem expanded, and any other value marks it collapsed.
	 */
	@Override
	public final void setGroupState(int groupPosition, int state) {
		((GroupItem) groups.get(groupPosition)).expanded = (state == 1);
		groupStates.put(groupPosition, state);
	}

	/**
	 * Fills the pinned header view the same way getGroupView fills a group row. The check box
	 * wrapper is hidden for an empty group, so its checked flag is not shown.
	 */
	@Override
	public void configureHeader(View header, int groupPosition) {
		final TextView textView = (TextView) header.findViewById(R.id.apkfile_tv_title);
		final GroupItem item = (GroupItem) groups.get(groupPosition);

		textView.setText(item.title);
		final ImageView checkBox = (ImageView) header.findViewById(R.id.apkfile_cb);
		final ImageView image = (ImageView) header.findViewById(R.id.apkfile_iv_image);
		image.setImageResource(item.iconRes);

		final LinearLayout checkWrap = (LinearLayout) header.findViewById(R.id.apkfile_wrap_cb);
		int childCount = getChildrenCount(groupPosition);
		if (childCount == 0) {
			checkWrap.setVisibility(View.GONE);
		} else {
			checkWrap.setVisibility(View.VISIBLE);
			checkBox.setSelected(item.checked);
		}
	}

	public final int getSelectedCount() {
		return selectedFirstItems.size() + selectedSecondItems.size();
	}

	/**
	 * Keeps the given lists themselves, not copies, so later removals and additions here change
	 * the caller's lists. The existing selections are left untouched.
	 */
	public final void setData(ArrayList<JunkItem> firstGroup,
							  ArrayList<JunkItem> secondGroup) {
		this.firstGroupItems = firstGroup;
		this.secondGroupItems = secondGroup;
	}

	/**
	 * Rebuilds the selection from scratch, then recomputes the group check. With an empty first
	 * group, 0 selected equals 0 items, so the group reads as checked even after select is false.
	 */
	public final void selectAllFirst(final boolean select) {
		selectedFirstItems.clear();
		if (select) {
			selectedFirstItems.addAll(firstGroupItems);
		}
		updateFirstCheckState();
		notifyDataSetChanged();
	}

	public final void selectAllSecond(final boolean select) {
		selectedSecondItems.clear();
		if (select) {
			selectedSecondItems.addAll(secondGroupItems);
		}
		updateSecondCheckState();
		notifyDataSetChanged();
	}

	@Override
	public void onHeaderArrowClick(View headerView, int groupPos) {
		// Proposes the inverse of the group's current check to the host. Nothing changes here
		// unless the host acts on it.
		GroupItem item = (GroupItem) groups.get(groupPos);
		if (callback != null) {
			callback.onGroupCheckChanged(!item.checked, groupPos);
		}
	}

	@Override
	public void onGroupArrowClick(int groupPos) {
		if (callback != null) {
			// Any position other than 0 reads group 1's check.
			callback.onGroupCheckChanged(groupPos == 0? 
					!((GroupItem) groups.get(0)).checked : !((GroupItem) groups.get(1)).checked
					, groupPos);
		}
	}

	@Override
	public void onChildArrowClick(int groupPosition, int childPosition) {
		if (callback != null) {
			callback.onChildClick(groupPosition, childPosition);
		}
	}

	public final int getTotalCount() {
		return firstGroupItems.size() + secondGroupItems.size();
	}

	@Override
	public final int getHeaderState(final int groupPosition, final int childPosition) {
		int count = groupPosition == 0 ? firstGroupItems.size() : secondGroupItems.size();
		if (childPosition == count - 1) {
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return 0;
		}
		return 1;
	}

	/**
	 * Drops the item from the group and from its selection, then has the host refresh before the
	 * list redraws. This requires a non-null callback.
	 */
	public final void removeFromFirst(final JunkItem deletedItem) {
		firstGroupItems.remove(deletedItem);
		if (selectedFirstItems.contains(deletedItem)) {
			selectedFirstItems.remove(deletedItem);
		}

		callback.refresh();
		notifyDataSetChanged();
	}

	public final void removeFromSecond(final JunkItem deletedItem) {
		secondGroupItems.remove(deletedItem);
		if (selectedSecondItems.contains(deletedItem)) {
			selectedSecondItems.remove(deletedItem);
		}

		callback.refresh();
		notifyDataSetChanged();
	}

	/**
	 * Puts the item back at the end of the first group, at most once, drops it from both
	 * selections and recomputes both group checks. Null is ignored.
	 */
	public final void restoreItem(final JunkItem item) {
		if (item != null) {
			secondGroupItems.remove(item);
			selectedFirstItems.remove(item);
			selectedSecondItems.remove(item);
			if (!firstGroupItems.contains(item)) {
				firstGroupItems.add(item);
			}
			updateFirstCheckState();
			updateSecondCheckState();
			notifyDataSetChanged();
		}
	}

	/**
	 * Flips the item's membership in the selection and returns the new selection size. For
	 * example, adding a second item to a 3-item group returns 2, and the group stays unchecked.
	 */
	public final int toggleFirstSelection(final JunkItem item) {
		if (selectedFirstItems.contains(item)) {
			selectedFirstItems.remove(item);
		} else {
			selectedFirstItems.add(item);
		}

		updateFirstCheckState();
		notifyDataSetChanged();
		return selectedFirstItems.size();
	}

	public final int toggleSecondSelection(final JunkItem item) {
		if (selectedSecondItems.contains(item)) {
			selectedSecondItems.remove(item);
		} else {
			selectedSecondItems.add(item);
		}

		updateSecondCheckState();
		notifyDataSetChanged();
		return selectedSecondItems.size();
	}

	/**
	 * Removes each selected item from its group and reports each one through removeItem, once per
	 * item. Both selections are then emptied, and refresh runs once at the end. This requires a
	 * non-null callback.
	 */
	public final void deleteSelected() {
		if (selectedFirstItems.size() != 0) {
			for (Iterator<JunkItem> iter = selectedFirstItems.iterator(); iter.hasNext(); ) {
				JunkItem item = iter.next();
				firstGroupItems.remove(item);
				callback.removeItem(item);
			}
		}

		if (selectedSecondItems.size() != 0) {
			for (Iterator<JunkItem> iter = selectedSecondItems.iterator(); iter.hasNext(); ) {
				JunkItem item = iter.next();
				secondGroupItems.remove(item);
				callback.removeItem(item);
			}
		}

		selectedFirstItems.clear();
		selectedSecondItems.clear();
		callback.refresh();
		notifyDataSetChanged();
	}

	/**
	 * Compares only the sizes. For example, 3 selected of 3 checks the group and 2 of 3 unchecks
	 * it, and two empty lists count as checked. Group 0 must exist.
	 */
	private void updateFirstCheckState() {
		if (selectedFirstItems.size() == firstGroupItems.size()) {
			firstGroupState = (firstGroupState | (1 << 0));
			GroupItem item0 = (GroupItem) groups.get(0);
			item0.checked = true;
		} else {
			firstGroupState = (firstGroupState & 0);
			GroupItem item0 = (GroupItem) groups.get(0);
			item0.checked = false;
		}
	}

	/**
	 * Keeps bit 1 (the group id) in both branches. For example, 2 becomes 3 when all items are
	 * selected, and 3 becomes 2 when one is deselected.
	 */
	private void updateSecondCheckState() {
		if (selectedSecondItems.size() == secondGroupItems.size()) {
			secondGroupState = (secondGroupState | 3);
			GroupItem item1 = (GroupItem) groups.get(1);
			item1.checked = true;
		} else {
			secondGroupState = (secondGroupState & (1 << 1));
			GroupItem item1 = (GroupItem) groups.get(1);
			item1.checked = false;
		}
	}

	public void setCallback(CheckCallback callback) {
		this.callback = callback;
	}

	/**
	 * Leaves context, groups and listView null, so every member that reads them needs the
	 * three-argument constructor instead.
	 */
	public CheckableExpandableAdapter() {
	}

	public CheckableExpandableAdapter(Context context,
									  ArrayList groups,
									  PinnedHeaderExpandableListView listView) {
		this.context = context;
		this.groups = groups;
		this.listView = listView;
	}

	// child related methods
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// An empty group yields null instead of throwing. On a non-empty group, an index past the
		// end still throws from ArrayList.get.
		if (groupPosition == 0) {
			return firstGroupItems.size() == 0 ? null : firstGroupItems.get(childPosition);
		} else if (groupPosition == 1) {
			return secondGroupItems.size() == 0 ? null : secondGroupItems.get(childPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		View child;

		if (convertView == null) {
			holder = new ChildViewHolder(this);
			child = LayoutInflater.from(context).inflate(R.layout.op_common_list_item, parent, false);
			holder.iconView = (ImageView) child.findViewById(R.id.icon);
			holder.nameView = (TextView) child.findViewById(R.id.name);
			holder.sizeView = (TextView) child.findViewById(R.id.size);
			holder.checkView = (ImageView) child.findViewById(R.id.checkview);
			child.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
			child = convertView;
		}
		JunkItem junkItem;
		if (groupPosition == 0) {
			junkItem = (firstGroupItems.size() == 0) ? null : firstGroupItems.get(childPosition);
		} else if (groupPosition == 1) {
			junkItem = (secondGroupItems.size() == 0) ? null : secondGroupItems.get(childPosition);
		} else {
			junkItem = null;
		}
		if (junkItem != null) {
			// firstGroupState >> 1 is always 0, so this branch applies only to group 0, and the
			// value 1 means every item is selected. With a partial selection, each row checks its
			// own membership.
			if (firstGroupState >> 1 == (groupPosition)) {
				if (firstGroupState == 1) {
					holder.checkView.setSelected(true);
				} else if (selectedFirstItems.size() == 0) {
					holder.checkView.setSelected(false);
				} else {
					holder.checkView.setSelected(selectedFirstItems.contains(junkItem));
				}
			}
			// secondGroupState is 2 or 3, and both shift to 1, so this branch applies only to
			// group 1.
			if (secondGroupState >> 1 == (groupPosition)) {
				if (secondGroupState == 3) {
					holder.checkView.setSelected(true);
				} else if (selectedSecondItems.size() == 0) {
					holder.checkView.setSelected(false);
				} else {
					holder.checkView.setSelected(selectedSecondItems.contains(junkItem));
				}
			}
			holder.nameView.setText(junkItem.appName);
			// The icon is requested only when a callback exists and the item has a path. Otherwise
			// the default APK icon is used.
			Drawable d = (callback == null || junkItem.path == null) ? null
					: callback.getAppIcon(junkItem);
			if (d != null) {
				holder.iconView.setImageDrawable(d);
			} else {
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.opti_icon_apk_default));
			}
			if (junkItem.sizeText != null) {
				holder.sizeView.setText(junkItem.sizeText);
			} else {
				holder.sizeView.setText("0B");
			}
		}
		return child;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0) {
			// A null list counts as zero children, so the list can draw its groups before setData
			// runs.
			return firstGroupItems != null ? firstGroupItems.size() : 0;
		} else if (groupPosition == 1) {
			return secondGroupItems != null ? secondGroupItems.size() : 0;
		} else {
			return 0;
		}
	}

	// group related methods
	@Override
	public Object getGroup(int groupPosition) {
		// Out-of-range positions return null instead of throwing.
		return (groupPosition >= 0 && groupPosition < groups.size()) ? groups.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
							 ViewGroup parent) {
		GroupItem item = (GroupItem) groups.get(groupPosition);
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.apkfile_adapter_grouptitle, parent, false);
			holder = new GroupViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.apkfile_tv_title);
			holder.checkView = (ImageView) convertView.findViewById(R.id.apkfile_cb);
			holder.iconView = (ImageView) convertView.findViewById(R.id.apkfile_iv_image);
			holder.checkWrap = (LinearLayout) convertView.findViewById(R.id.apkfile_wrap_cb);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.titleView.setText(item.title);
		int childCount = getChildrenCount(groupPosition);

		// Hides the check box wrapper for a group with no children, the same as configureHeader
		// does.
		if (childCount == 0) {
			holder.checkWrap.setVisibility(View.GONE);
		} else {
			holder.checkWrap.setVisibility(View.VISIBLE);
		}

		holder.checkView.setSelected(item.checked);
		holder.iconView.setImageResource(item.iconRes);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
