/*
 * Shows the standard junk scan in an expandable list of four groups: app cache, logs, empty
 * folders and temp files. Each group has an item list, a selection map keyed by item hashCode, and
 * a running size, all registered in onActivityCreated under the group type 0 to 3 and passed to
 * JunkCleanAdapter. Scan results arrive through the four add methods, which select every new item
 * and refresh the data board. onScanFinished swaps the loading indicators for checkboxes and shows
 * the file count and total. The one-key button's current label picks its action: stop the scan, go
 * back, or start StandardCleanTask on a new thread for the selected items.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragment;
import com.zenlanor.cma.doctoroptim.junkclean.adapter.JunkCleanAdapter;
import com.zenlanor.cma.doctoroptim.junkclean.adapter.JunkCleanCallback;
import com.zenlanor.cma.doctoroptim.junkclean.adapter.JunkItemGroup;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.AppSortComparator;
import com.zenlanor.cma.doctoroptim.util.FallbackSorter;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.widget.CircuitDataBoard;
import com.zenlanor.cma.doctoroptim.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class JunkCleanStandardFragment extends BaseFragment
        implements JunkCleanCallback {

    /**
     * Posted by onScanFinished to StandardCleanHandler.
     */
    private static final int MSG_SHOW_DATA_BOARD = 0;

    /**
     * Posted 300 ms after the views are set up in onActivityCreated.
     */
    private static final int MSG_START_SCAN = 1;

    /**
     * Must be true for a click in the delete state to start cleaning; while it is false such
     * clicks do nothing.
     */
    boolean canClean;

    CircuitDataBoard dataBoard;

    TextView sizeText;

    TextView unitText;

    TextView pathText;

    private View scanLabelView;

    PinnedHeaderExpandableListView listView;

    JunkCleanAdapter adapter;

    Button oneKeyButton;

    Button deepCleanButton;

    /**
     * Group headers in list order; they are added with types 0, 1, 2 and 3, so the position of
     * each header equals its type.
     */
    private List groups = new ArrayList();

    /**
     * Group type to item list; the values are the same list objects as appCacheItems, logItems,
     * emptyFolderItems and tempItems.
     */
    private SparseArray childrenByGroup = new SparseArray();

    private List appCacheItems;

    private List logItems;

    private List emptyFolderItems;

    private List tempItems;

    /**
     * Group type to a SparseArray of item hashCode to item. Because appending under an existing
     * key replaces the stored value, two items with the same hashCode share one selection slot.
     */
    SparseArray selectedByGroup;

    private SparseArray appCacheSelected;

    private SparseArray logSelected;

    private SparseArray emptyFolderSelected;

    private SparseArray tempSelected;

    JunkCleanHost host;

    JunkItemGroup appCacheGroup;

    JunkItemGroup logGroup;

    JunkItemGroup emptyFolderGroup;

    JunkItemGroup tempGroup;

    /**
     * Running per-group totals, summed from each add call's size argument. isClearList empties the
     * lists and sets these totals back to 0.
     */
    private long appCacheSize;

    private long logSize;

    private long emptyFolderSize;

    private long tempSize;

    ViewStub resultStub;

    View resultView;

    /**
     * Set to true just before the clean thread starts; isCleaning reports it.
     */
    private boolean cleaning = false;

    /**
     * The same title resources used for the initial zero-size titles, cached as format strings
     * with one placeholder for the formatted size.
     */
    private String appCacheFormat;

    private String logFormat;

    private String emptyFolderFormat;

    private String tempFormat;

    /**
     * Sum of the four group totals, computed when the scan finishes.
     */
    long totalSize;

    private String formattedSize = null;

    int shrinkStep = 0;

    private View groupHeaderView;

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so its messages
     * run on that thread.
     */
    private Handler handler = new StandardCleanHandler(JunkCleanStandardFragment.this);

    /**
     * Sum of the sizes of all selected items, recomputed by refreshOneKeyText. Zero blocks
     * cleaning and shows a reminder toast instead.
     */
    long selectedSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout attributes from XML are not
        // resolved against the container.
        return LayoutInflater.from(activity).inflate(
                R.layout.junk_clean_standard, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement JunkCleanHost, otherwise this cast throws
        // ClassCastException.
        host = (JunkCleanHost) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v("OP", "JunkCleanStandard.onCreate");
        // Each group starts in loading state 1 with a title that shows a size of zero.
        appCacheGroup = new JunkItemGroup();
        appCacheGroup.type = 0;
        appCacheGroup.loadingState = 1;
        appCacheGroup.iconResId = R.drawable.app_cache_icon;
        appCacheGroup.title = getResources().getString(
                R.string.rabbishclear_item_appcache_data_info, FileSizeFormatter.formatSize(0L));
        groups.add(appCacheGroup);
        logGroup = new JunkItemGroup();
        logGroup.type = 1;
        logGroup.loadingState = 1;
        logGroup.iconResId = R.drawable.log_file_icon;
        logGroup.title = getResources().getString(
                R.string.rabbishclear_item_log_data_info, FileSizeFormatter.formatSize(0L));
        groups.add(logGroup);
        emptyFolderGroup = new JunkItemGroup();
        emptyFolderGroup.type = 2;
        emptyFolderGroup.loadingState = 1;
        emptyFolderGroup.iconResId = R.drawable.empty_folder_icon;
        emptyFolderGroup.title = getResources().getString(
                R.string.rabbishclear_item_emptyfoldes_data_info, FileSizeFormatter.formatSize(0L));
        groups.add(emptyFolderGroup);
        tempGroup = new JunkItemGroup();
        tempGroup.type = 3;
        tempGroup.loadingState = 1;
        tempGroup.iconResId = R.drawable.temp_file_icon;
        tempGroup.title = getResources().getString(
                R.string.rabbishclear_item_temp_data_info, FileSizeFormatter.formatSize(0L));
        groups.add(tempGroup);
        appCacheItems = new ArrayList();
        logItems = new ArrayList();
        emptyFolderItems = new ArrayList();
        tempItems = new ArrayList();
        // Initial capacity of 4, one slot per group.
        selectedByGroup = new SparseArray(4);
        appCacheSelected = new SparseArray();
        logSelected = new SparseArray();
        emptyFolderSelected = new SparseArray();
        tempSelected = new SparseArray();
        // Keys are groupIds 0 to 3. selectAllInGroup reads by index and refreshOneKeyText reads by key,
        // so both rely on the ids staying contiguous from 0 and inserted in order.
        selectedByGroup.put(appCacheGroup.type, appCacheSelected);
        selectedByGroup.put(logGroup.type, logSelected);
        selectedByGroup.put(emptyFolderGroup.type,
                emptyFolderSelected);
        selectedByGroup.put(tempGroup.type, tempSelected);
        // append is used because the keys arrive in increasing order 0, 1, 2, 3.
        childrenByGroup.append(appCacheGroup.type, appCacheItems);
        childrenByGroup.append(logGroup.type, logItems);
        childrenByGroup.append(
                emptyFolderGroup.type, emptyFolderItems);
        childrenByGroup.append(tempGroup.type, tempItems);
        // Views are looked up here rather than in onCreateView, so the view returned from
        // onCreateView must already be in place for findView.
        dataBoard = (CircuitDataBoard) findView(R.id.data_board);
        dataBoard.setScanDuration(1500L);
        pathText = (TextView) findView(R.id.path);
        scanLabelView = findView(R.id.scan_lable);
        oneKeyButton = (Button) findView(R.id.one_key);
        // The button starts with the stop label, which handleClick reads as a request to stop the
        // scan.
        oneKeyButton.setText(R.string.onekey_examination_stop);
        oneKeyButton.setOnClickListener(this);
        resultStub = (ViewStub) findView(R.id.result_view);
        listView = (PinnedHeaderExpandableListView) findView(R.id.listview);
        groupHeaderView = activity.getLayoutInflater().inflate(R.layout.junkclean_group_header_layout,
                listView, false);
        listView.setPinnedHeader(groupHeaderView);
        listView.setOnChildClickListener(new StandardChildClickListener(this));
        adapter = new JunkCleanAdapter(activity, listView, groups, childrenByGroup,
                host, selectedByGroup, this);
        // Everything starts selected, matching the add methods, which select each new item.
        adapter.setAllSelected();
        listView.setAdapter(adapter);
        listView.setGroupClickable(false);
        appCacheFormat = activity.getString(R.string.rabbishclear_item_appcache_data_info);
        logFormat = activity.getResources()
                .getString(R.string.rabbishclear_item_log_data_info);
        emptyFolderFormat = activity.getString(R.string.rabbishclear_item_emptyfoldes_data_info);
        tempFormat = activity.getResources().getString(R.string.rabbishclear_item_temp_data_info);
        Log.v("OP", "onActivity:" + host);
        if (host != null) {
            dataBoard.setTotal(host.getUsageText());
        }
        // The scan starts 300 ms later through MSG_START_SCAN rather than straight away.
        handler.sendEmptyMessageDelayed(MSG_START_SCAN, 300L);
    }

    /**
     * Adds scan results to the app cache group. Every new item starts selected. The list is
     * re-sorted, the size is added to the running total, and the title and board are refreshed.
     * With isClearList, the list, selection and total are emptied first.
     */
    public final void addAppCacheItems(List items, long size, boolean isClearList) {
        if (isClearList) {
            if (appCacheItems != null) {
                appCacheItems.clear();
            }
            if (appCacheSelected != null) {
                appCacheSelected.clear();
            }
            appCacheSize = 0;
        }
        // The caller's list is copied into the group list, and its items are also added to the
        // selection map keyed by hashCode.
        appCacheItems.addAll(items);
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            JunkItem item = (JunkItem) iterator.next();
            appCacheSelected.append(item.hashCode(), item);
        }
        // If Collections.sort throws anything, FallbackSorter sorts the same list with the same
        // comparator.
        try {
            Collections.sort(appCacheItems, new AppSortComparator());
        } catch (Exception e) {
            new FallbackSorter().sort(appCacheItems, new AppSortComparator());
        }
        // The total comes from the size argument, not from the items. Calls with 10 MB and then 5
        // MB give 15 MB, but the second call with isClearList gives 5 MB.
        appCacheSize += size;
        appCacheGroup.title = String.format(appCacheFormat, FileSizeFormatter.formatSize(appCacheSize));
        // refreshSizeText shows the sum of all four group totals, not just this group's.
        refreshSizeText();
        adapter.notifyDataSetChanged();
    }

    /**
     * Same steps as addAppCacheItems, applied to the log list, selection map, total and title.
     */
    public final void addLogItems(List items, long size,
            boolean isClearList) {
        if (isClearList) {
            if (logItems != null) {
                logItems.clear();
            }
            if (logSelected != null) {
                logSelected.clear();
            }
            logSize = 0;
        }
        logItems.addAll(items);
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            JunkItem item = (JunkItem) iterator.next();
            logSelected.append(item.hashCode(), item);
        }
        try {
            Collections.sort(logItems, new AppSortComparator());
        } catch (Exception e) {
            new FallbackSorter().sort(logItems, new AppSortComparator());
        }
        logSize += size;
        logGroup.title = String.format(logFormat, FileSizeFormatter.formatSize(logSize));
        refreshSizeText();
        adapter.notifyDataSetChanged();
    }

    /**
     * Same steps as addAppCacheItems, applied to the empty-folder group.
     */
    public final void addEmptyFolderItems(List items, long size,
            boolean isClearList) {
        if (isClearList) {
            if (emptyFolderItems != null) {
                emptyFolderItems.clear();
            }
            if (emptyFolderSelected != null) {
                emptyFolderSelected.clear();
            }
            emptyFolderSize = 0;
        }
        emptyFolderItems.addAll(items);
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            JunkItem item = (JunkItem) iterator.next();
            emptyFolderSelected.append(item.hashCode(), item);
        }
        try {
            Collections.sort(emptyFolderItems, new AppSortComparator());
        } catch (Exception e) {
            new FallbackSorter().sort(emptyFolderItems, new AppSortComparator());
        }
        emptyFolderSize += size;
        emptyFolderGroup.title = String.format(emptyFolderFormat, FileSizeFormatter.formatSize(emptyFolderSize));
        refreshSizeText();
        adapter.notifyDataSetChanged();
    }

    /**
     * Same steps as addAppCacheItems, applied to the temp-file group.
     */
    public final void addTempItems(List items, long size, boolean isClearList) {
        if (isClearList) {
            if (tempItems != null) {
                tempItems.clear();
            }
            if (tempSelected != null) {
                tempSelected.clear();
            }
            tempSize = 0;
        }
        tempItems.addAll(items);
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            JunkItem item = (JunkItem) iterator.next();
            tempSelected.append(item.hashCode(), item);
        }
        try {
            Collections.sort(tempItems, new AppSortComparator());
        } catch (Exception e) {
            new FallbackSorter().sort(tempItems, new AppSortComparator());
        }
        tempSize += size;
        tempGroup.title = String.format(tempFormat, FileSizeFormatter.formatSize(tempSize));
        refreshSizeText();
        adapter.notifyDataSetChanged();
    }

    /**
     * Any value other than 1 is stored as 0, so loadingState stays 0 or 1. setLogState,
     * setEmptyFolderState and setTempState follow the same rule.
     */
    public final void setAppCacheState(int checkStatus) {
        if (checkStatus == 1) {
            appCacheGroup.loadingState = 1;
        } else {
            appCacheGroup.loadingState = 0;
        }
    }

    public final void setLogState(int checkStatus) {
        if (checkStatus == 1) {
            logGroup.loadingState = 1;
        } else {
            logGroup.loadingState = 0;
        }
    }

    public final void setEmptyFolderState(int checkStatus) {
        if (checkStatus == 1) {
            emptyFolderGroup.loadingState = 1;
        } else {
            emptyFolderGroup.loadingState = 0;
        }
    }

    public final void setTempState(int checkStatus) {
        if (checkStatus == 1) {
            tempGroup.loadingState = 1;
        } else {
            tempGroup.loadingState = 0;
        }
    }

    public final boolean isCleaning() {
        return cleaning;
    }

    @Override
    protected final void handleClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.one_key: {
                if (oneKeyButton.getText().equals(getResources().getString(R.string.onekey_examination_stop))) {
                    if (host != null) {
                        host.stopCache();
                    }
                } else if (oneKeyButton.getText().equals(getResources().getString(R.string.rabbishclear_btn_comleted))) {
                    if (host != null) {
                        host.goBack();
                    }
                } else {
                    if (canClean) {
                        MobclickAgent.onEvent(activity, "junk_clean_standard_one_clean");
                        // Nothing selected: only a toast is shown and the cleaning flag stays
                        // unchanged.
                        if (selectedSize == 0) {
                            Toast.makeText(activity, R.string.rabbishclear_remind_select_item, Toast.LENGTH_SHORT).show();
                        } else {
                            // The flag is set before the worker thread starts, so isCleaning
                            // already reports true while the task runs.
                            cleaning = true;
                            new Thread(new StandardCleanTask(JunkCleanStandardFragment.this)).start();
                        }
                    }
                }
            }
            break;
            // The deep-clean button gets this fragment as its listener only in showResultView, so
            // this case only arises after the result view is shown.
            case R.id.deep_clean: {
                if (host != null) {
                    host.openAdvanced();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void selectAllInGroup(int groupPos) {
        SparseArray selected = (SparseArray) selectedByGroup.valueAt(groupPos);
        List items = (List) childrenByGroup.get(groupPos);
        if (selected.size() == items.size()) {
            selected.clear();
        } else {
            Iterator iterator = items.iterator();
            JunkItem item;
            while (iterator.hasNext()) {
                item = (JunkItem) iterator.next();
                selected.append(item.hashCode(), item);
            }
        }
        adapter.notifyDataSetChanged();
        refreshOneKeyText(false);
    }

    @Override
    public final void toggleItemSelected(int groupPos, int childPos) {
        // The selection map is looked up by index and the item list by key; with types 0 to 3
        // inserted in order, both resolve to the same group.
        SparseArray selected = (SparseArray) selectedByGroup.valueAt(groupPos);
        if (selected == null || groupPos >= childrenByGroup.size()) {
            return;
        }
        List items = (List) childrenByGroup.get(groupPos);
        // A child position outside the list returns without changing anything.
        if (items == null || childPos >= items.size()) {
            return;
        }
        JunkItem item = (JunkItem) items.get(childPos);
        // SparseArray.indexOfValue compares with ==, so membership means this exact item object is
        // stored. Removal is then done by its hashCode key.
        if (selected.indexOfValue(item) >= 0) {
            selected.remove(item.hashCode());
        } else {
            selected.append(item.hashCode(), item);
        }
        adapter.notifyDataSetChanged();
        refreshOneKeyText(false);
    }

    /**
     * Rebuilds selectedSize from every group's selection and sets the button label. With nothing
     * selected, the label is the completed label only when isUpdateSize is true and all four
     * totals are 0; otherwise it is the plain delete label. With 1 MB and 3 MB items selected, the
     * label carries the formatted 4 MB.
     */
    private void refreshOneKeyText(boolean isUpdateSize) {
        selectedSize = 0;
        int i;
        int size = selectedByGroup.size();
        for (i = 0; i < size; ++i) {
            // Read by key i, which relies on the group types running 0 to size minus 1.
            SparseArray groupSelected = (SparseArray) selectedByGroup.get(i);
            int groupSize = groupSelected.size();
            for (int j = 0; j < groupSize; ++j) {
                Object item = groupSelected.valueAt(j);
                selectedSize += ((JunkItem) item).size;

            }
        }
        long totalSize = appCacheSize + emptyFolderSize
                + logSize + tempSize;
        if (selectedSize == 0) {
            if (isUpdateSize && totalSize == 0) {
                oneKeyButton.setText(R.string.rabbishclear_btn_comleted);
            } else {
                oneKeyButton.setText(
                        activity.getString(R.string.rabbishclear_one_key_delete));
            }
        } else {
            oneKeyButton
                    .setText(activity.getString(
                            R.string.rabbishclear_one_key_delete_str,
                            FileSizeFormatter.formatSize(selectedSize)));
        }
    }

    /**
     * Static entry for other classes. It passes true, so an empty scan total switches the button
     * to the completed label.
     */
    static void updateOneKeyText(JunkCleanStandardFragment fragment) {
        fragment.refreshOneKeyText(true);
    }

    /**
     * formatSizeParts returns the number in index 0 and the unit in index 1, shown separately on
     * the board.
     */
    private void refreshSizeText() {
        String[] sizeParts = FileSizeFormatter.formatSizeParts(appCacheSize
                + emptyFolderSize + logSize + tempSize);
        dataBoard.setData(sizeParts[0]);
        dataBoard.setUnit(sizeParts[1]);
    }

    /**
     * Puts every group back in loading state 1. The adapter check lets this run before
     * onActivityCreated has created it.
     */
    static void checkAllGroups(JunkCleanStandardFragment fragment) {
        fragment.appCacheGroup.loadingState = 1;
        fragment.logGroup.loadingState = 1;
        fragment.emptyFolderGroup.loadingState = 1;
        fragment.tempGroup.loadingState = 1;
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    // Hides the list and shows the cleaned size in the inflated result view.
    static void showResultView(JunkCleanStandardFragment fragment) {
        fragment.oneKeyButton.setText(R.string.rabbishclear_btn_comleted);
        fragment.listView.setVisibility(View.GONE);
        // Uses selectedSize, the sum of the items selected for the clean, not the scan total.
        String[] sizeParts = FileSizeFormatter.formatSizeParts(fragment.selectedSize);
        try {
            // The stub is inflated only once, because a ViewStub leaves its parent after inflate;
            // later calls reuse resultView.
            if (fragment.resultView == null) {
                fragment.resultView = fragment.resultStub.inflate();
            }
            fragment.sizeText = (TextView) fragment.findView(R.id.rabbish_size);
            fragment.unitText = (TextView) fragment.resultView.findViewById(R.id.unit);
            fragment.deepCleanButton = (Button) fragment.findView(R.id.deep_clean);
            fragment.deepCleanButton.setOnClickListener(fragment);
            fragment.sizeText.setText(sizeParts[0]);
            fragment.unitText.setText(sizeParts[1]);
            fragment.pathText.setVisibility(View.GONE);
            fragment.findView(R.id.scan_view).setVisibility(View.GONE);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    final void setPathText(String text) {
        pathText.setText(text);
    }

    public final void onScanFinished() {
        // The pinned header swaps its loading image for the checkbox once scanning ends.
        if (groupHeaderView != null) {
            groupHeaderView.findViewById(R.id.loading_image).setVisibility(View.GONE);
            groupHeaderView.findViewById(R.id.checkbox).setVisibility(View.VISIBLE);
        }
        dataBoard.stopScan();
        listView.setGroupClickable(true);
        // Stops the board and unlocks group clicks before posting MSG_SHOW_DATA_BOARD.
        handler.sendEmptyMessage(MSG_SHOW_DATA_BOARD);
        int size = appCacheItems.size()
                + logItems.size()
                + emptyFolderItems.size()
                + tempItems.size();
        totalSize = appCacheSize + emptyFolderSize + logSize
                + tempSize;
        formattedSize = FileSizeFormatter.formatSize(totalSize);
        // Shows the file count across all four lists and the formatted total.
        pathText.setText(activity
                .getResources().getString(
                        R.string.rabbishclear_main_file_info, size,
                        formattedSize));
        scanLabelView.setVisibility(View.GONE);
        adapter.setCountMode();
        // All groups leave the loading state together, after the adapter switches to count mode,
        // and one refresh redraws them.
        tempGroup.loadingState = 0;
        appCacheGroup.loadingState = 0;
        logGroup.loadingState = 0;
        emptyFolderGroup.loadingState = 0;
        adapter.notifyDataSetChanged();
    }
}
