/*
 * Adapts grouped junk items to a pinned-header expandable list: groups supplies the headers,
 * childrenByGroup maps a group position to its list of items, and selectedByGroup maps the same
 * position to a SparseArray of the selected items. Rows and the pinned header read these shared
 * structures on every bind and keep no copy, so changes show on the next redraw. Checkbox and
 * arrow clicks go to the JunkCleanCallback, which changes the selection; the adapter only mirrors
 * it.
 */
package com.zenlanor.cma.doctoroptim.junkclean.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.junkclean.IconResolver;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.widget.ExpandableGroupAdapter;
import com.zenlanor.cma.doctoroptim.widget.PinnedHeaderExpandableListView;

import java.util.List;

public final class JunkCleanAdapter extends BaseExpandableListAdapter implements ExpandableGroupAdapter {
    public static final int TYPE_PLACEHOLDER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_PLACEHOLDER_ITEM = 2;
    /**
     * Decides group checkboxes only while countMode is off; its only setter sets it to true, and
     * nothing in this class clears it.
     */
    private boolean allSelected;
    /**
     * When true, a group checkbox is checked only if every child of that group is in its selection
     * set.
     */
    private boolean countMode = false;
    private Context context;
    private SparseArray childrenByGroup;
    private PinnedHeaderExpandableListView listView;
    private IconResolver iconResolver;
    private SparseArray selectedByGroup;
    private List groups;
    private JunkCleanCallback callback;
    /**
     * Per-group state for the pinned-header list; a position never set reads back as 0.
     */
    private SparseIntArray groupStates = new SparseIntArray();

    public JunkCleanAdapter(Context context, PinnedHeaderExpandableListView listView, List groups, SparseArray childrenByGroup, IconResolver iconResolver, SparseArray selectedByGroup, JunkCleanCallback callback) {
        this.context = context;
        this.listView = listView;
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
        this.iconResolver = iconResolver;
        this.selectedByGroup = selectedByGroup;
        this.callback = callback;
    }

    @Override
    public final int getGroupState(int groupPosition) {
        return groupStates.indexOfKey(groupPosition) >= 0 ? groupStates.get(groupPosition) : 0;
    }

    @Override
    public final int getHeaderState(int groupPosition, int childPosition) {
        // Returns TYPE_PLACEHOLDER_ITEM for the last child, TYPE_PLACEHOLDER for a collapsed
        // group's header at childPosition -1, and TYPE_ITEM otherwise. With 3 children, child 2
        // gives 2 and child 1 gives 1. With no children the last index is -1, so position -1 gives
        // TYPE_PLACEHOLDER_ITEM even when the group is collapsed.
        return childPosition == getChildrenCount(groupPosition) - 1 ? TYPE_PLACEHOLDER_ITEM : childPosition == -1 && !listView.isGroupExpanded(groupPosition) ? TYPE_PLACEHOLDER : TYPE_ITEM;
    }

    public final void setAllSelected() {
        allSelected = true;
    }

    @Override
    public final void configureHeader(View header, int groupPosition) {
        TextView title = (TextView) header.findViewById(R.id.file_type);
        ImageView icon = (ImageView) header.findViewById(R.id.junk_icon);
        JunkItemGroup group = (JunkItemGroup) getGroup(groupPosition);
        title.setText(group.title);
        icon.setImageResource(group.iconResId);
        ImageView checkbox = (ImageView) header.findViewById(R.id.checkbox);
        // Assumes childrenByGroup has a list for every group shown; a count of zero hides the
        // checkbox but keeps its space.
        int count = ((List) childrenByGroup.get(groupPosition)).size();

        if (count == 0) {
            checkbox.setVisibility(View.INVISIBLE);
        } else {
            checkbox.setVisibility(View.VISIBLE);
            SparseArray selectedChildItems = (SparseArray) selectedByGroup.get(groupPosition);

            // In count mode, 3 of 3 children selected checks the box, and 2 of 3 leaves it
            // unchecked.
            if (countMode) {
                checkbox.setSelected(selectedChildItems.size() == count);
            } else {
                checkbox.setSelected(allSelected);
            }
        }
    }

    public final void setCountMode() {
        countMode = true;
    }

    @Override
    public final void onGroupArrowClick(int groupPosition) {
        // Unlike onHeaderArrowClick, this touches no checkbox; only the callback acts.
        if (callback != null) {
            callback.selectAllInGroup(groupPosition);
        }
    }

    @Override
    public final void setGroupState(int groupPosition, int state) {
        groupStates.put(groupPosition, state);
    }

    @Override
    public final void onHeaderArrowClick(View header, int groupPosition) {
        if (callback != null) {
            ImageView checkbox = (ImageView) header.findViewById(R.id.checkbox);
            // The pinned header's checkbox is flipped here, before the callback, so it shows the
            // new state at once.
            boolean selected = !checkbox.isSelected();
            checkbox.setSelected(selected);
            callback.selectAllInGroup(groupPosition);
        }
    }

    @Override
    public final void onChildArrowClick(int groupPosition, int childPosition) {
        if (callback != null) {
            callback.toggleItemSelected(groupPosition, childPosition);
        }
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Returns null when either index is out of range or childPosition is negative; the group
        // bound is compared with the number of entries in childrenByGroup, not with its keys.
        return groupPosition < childrenByGroup.size() && childPosition < ((List) childrenByGroup.get(groupPosition)).size() && childPosition >= 0 ? ((List) childrenByGroup.get(groupPosition)).get(childPosition) : null;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Constant ids, in line with hasStableIds returning false.
        return 0L;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in; its views are cached in a
        // ChildViewHolder tag.
        if (convertView == null) {
            ChildViewHolder holder = new ChildViewHolder(this);
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(R.layout.junkclean_child_layout, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.junk_icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            convertView.setTag(holder);
        }

        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        JunkItem junkItem = (JunkItem) getChild(groupPosition, childPosition);
        // junkItem is used without a null check, so the positions passed in must be in range.
        holder.name.setText(junkItem.appName);

        // A negative icon id hides the icon, zero loads the app icon by package name.
        if (junkItem.iconResId >= 0) {
            holder.icon.setVisibility(View.VISIBLE);

            if (junkItem.iconResId > 0) {
                holder.icon.setImageResource(junkItem.iconResId);
            } else {
                holder.icon.setImageDrawable(iconResolver.getIcon(junkItem.packageName));
            }
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.icon.setImageDrawable(null);
        }

        SparseArray selectedChildItems = (SparseArray) selectedByGroup.get(groupPosition);
        // indexOfValue compares with ==, so the box is checked only when this exact JunkItem
        // object is in the group's selection, not an equal copy.
        holder.checkbox.setSelected(selectedChildItems.indexOfValue(junkItem) >= 0);
        holder.size.setText(junkItem.sizeText);

        // A zero string resource means no type label, and the label is removed from the layout.
        if (junkItem.mimeTypeRes != 0) {
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText(junkItem.mimeTypeRes);
        } else {
            holder.type.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        List children = (List) childrenByGroup.get(groupPosition);
        // A group with no list counts as having zero children.
        return children != null ? children.size() : 0;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        // Out-of-range positions give null instead of throwing.
        return groupPosition >= 0 && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return 0L;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent, unlike child rows, so the layout parameters of the XML
            // root are not applied.
            convertView = inflater.inflate(R.layout.junkclean_group_layout, null);
            GroupViewHolder holder = new GroupViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.junk_icon);
            holder.title = (TextView) convertView.findViewById(R.id.file_type);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.clickView = convertView.findViewById(R.id.click_view);
            holder.loadingView = convertView.findViewById(R.id.loading_image);
            convertView.setTag(holder);
        }

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        JunkItemGroup group = (JunkItemGroup) getGroup(groupPosition);

        // A null group leaves a recycled view showing whatever it showed before.
        if (group != null) {
            holder.title.setText(group.title);
            holder.icon.setImageResource(group.iconResId);

            // A loadingState of 1 shows the loading view in place of the checkbox.
            if (group.loadingState == 1) {
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.checkbox.setVisibility(View.GONE);
            } else {
                holder.loadingView.setVisibility(View.GONE);
                SparseArray selectedItems = (SparseArray) selectedByGroup.get(groupPosition);

                // A non-empty group shows its checkbox under the same rule as configureHeader.
                if (((List) childrenByGroup.get(groupPosition)).size() > 0) {
                    holder.checkbox.setVisibility(View.VISIBLE);

                    if (countMode) {
                        holder.checkbox.setSelected(((List) childrenByGroup.get(groupPosition)).size() == selectedItems.size());
                    } else {
                        holder.checkbox.setSelected(allSelected);
                    }
                } else {
                    // INVISIBLE keeps the checkbox's space; the listener on clickView is cleared,
                    // and nothing in this method sets it again when the view is recycled.
                    holder.checkbox.setVisibility(View.INVISIBLE);
                    holder.clickView.setOnClickListener(null);
                }
            }

            // Binding writes the expansion state into the shared group object, so it reflects the
            // last time this group was drawn.
            group.expanded = isExpanded;
        }

        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's OnChildClickListener.
        return true;
    }
}
