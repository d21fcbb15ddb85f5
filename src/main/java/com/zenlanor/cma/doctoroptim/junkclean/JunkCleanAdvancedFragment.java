/*
 * Shows the results of an advanced junk scan as two expandable groups, useless APK files and big
 * files, and deletes the items the user ticks. setUpData builds the groups, the per-group item
 * lists and the per-group selection maps once, and hands them to one JunkCleanAdapter, so the
 * fragment and the adapter share the same collections. During the scan, the add and set methods
 * fill those lists, keep running size totals, re-sort and retitle each group, and update the data
 * board. onScanFinished then enables clicking, and each selection change recomputes the selected
 * size, which sets the one-key button text that handleClick uses to choose its action.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.zenlanor.cma.doctoroptim.util.AutoCleanConfig;
import com.zenlanor.cma.doctoroptim.util.FallbackSorter;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.util.FileTypeUtil;
import com.zenlanor.cma.doctoroptim.widget.CircuitDataBoard;
import com.zenlanor.cma.doctoroptim.widget.DialogBuilder;
import com.zenlanor.cma.doctoroptim.widget.PinnedHeaderExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class JunkCleanAdvancedFragment extends BaseFragment implements
        JunkCleanCallback {

    /**
     * 该列表的分组数据
     */
    private List groups = new ArrayList();

    /**
     * {@code (group id, children items in this group)}
     */
    private SparseArray childrenByGroup = new SparseArray();

    private View scanLabel;

    CircuitDataBoard dataBoard;

    TextView pathText;

    PinnedHeaderExpandableListView listView;

    Button oneKeyButton;

    private ViewStub emptyStub;

    /**
     * Host activity, cast in onAttach; it supplies the usage text, stops the scan and navigates
     * back.
     */
    private JunkCleanHost listener;

    private View groupHeader;

    /**
     * Maps group type to a SparseArray of selected items keyed by item hashCode; because the only
     * keys are 0 and 1, valueAt(i) returns the same entry as get(i), which toggleItemSelected,
     * selectAllInGroup and refreshOneKeyButton rely on.
     */
    SparseArray selectedByGroup;

    private SparseArray selectedUselessApks;

    private SparseArray selectedBigFiles;

    List uselessApkItems;

    /**
     * Running sum of the sizes of all useless APK items; together with bigFilesSize it drives the
     * data board and decides whether the button reads "completed".
     */
    long uselessApkSize;

    /**
     * Format string with one placeholder that takes the formatted group size.
     */
    String uselessApkTitleFormat;

    JunkItemGroup uselessApkGroup;

    List bigFileItems;

    long bigFilesSize;

    String bigFilesTitleFormat;

    JunkItemGroup bigFilesGroup;

    private String oneKeyDeleteFormat;

    JunkCleanAdapter adapter;

    /**
     * Stays null until onScanFinished formats the combined size.
     */
    String totalSizeText = null;

    private boolean initialized = false;

    /**
     * Makes setUpData build groups, maps and adapter only on its first call; later calls only
     * re-post the handler message.
     */
    private boolean viewsSetUp = false;

    /**
     * Set by onDataBoardHidden; once true, setUpData returns at once and no longer posts messages.
     */
    boolean finished = false;

    private boolean cleaning = false;

    int shrinkStep = 0;

    /**
     * Gets message 1 from setUpData and message 0 from onScanFinished.
     */
    Handler uiHandler = new AdvancedHandler(this);
    /**
     * Sum of sizes of all selected items, recomputed by refreshOneKeyButton; handleClick shows a
     * reminder toast instead of cleaning when it is 0.
     */
    long selectedSize = 0;

    public JunkCleanAdvancedFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement JunkCleanHost, or this cast throws ClassCastException.
        listener = (JunkCleanHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = LayoutInflater.from(activity).inflate(R.layout.junk_clean_advanced, null);
        dataBoard = (CircuitDataBoard) v.findViewById(R.id.advanced_data_board);
        pathText = (TextView) v.findViewById(R.id.advanced_path);
        scanLabel = v.findViewById(R.id.advanced_scan_lable);
        oneKeyButton = (Button) v.findViewById(R.id.advanced_one_key);
        // The button starts with the stop text, which handleClick reads as "scan still running"
        // and answers by asking the host to stop.
        oneKeyButton.setOnClickListener(this);
        oneKeyButton.setText(R.string.onekey_examination_stop);
        return v;
    }

    public final void setUpData() {
        if (finished) {
            return;
        }
        if (!viewsSetUp) {
            viewsSetUp = true;
            Log.v("OP", "JunkCleanAdanvced.onCreate");

            // Title formats are cached here so the add and set methods can retitle groups without
            // looking up resources again.
            uselessApkTitleFormat = activity.getString(R.string.junkclean_useless_apk_item);
            bigFilesTitleFormat = activity.getResources().getString(R.string.junkclean_bigfiles_item);

            oneKeyDeleteFormat = activity.getString(R.string.rabbishclear_one_key_delete_str);

            uselessApkGroup = new JunkItemGroup();
            uselessApkGroup.type = 0;
            uselessApkGroup.iconResId = R.drawable.useless_apk_icon;
            uselessApkGroup.loadingState = 1;
            // Each group starts titled with a formatted size of 0 until items arrive.
            uselessApkGroup.title = getResources().getString(R.string.junkclean_useless_apk_item,
                    FileSizeFormatter.formatSize(0L));
            groups.add(uselessApkGroup);

            bigFilesGroup = new JunkItemGroup();
            bigFilesGroup.type = 1;
            bigFilesGroup.iconResId = R.drawable.big_files_icon;
            bigFilesGroup.loadingState = 1;
            bigFilesGroup.title = getResources().getString(R.string.junkclean_bigfiles_item,
                    FileSizeFormatter.formatSize(0L));
            groups.add(bigFilesGroup);

            selectedByGroup = new SparseArray(2);
            selectedUselessApks = new SparseArray();
            selectedBigFiles = new SparseArray();
            selectedByGroup.put(uselessApkGroup.type, selectedUselessApks);
            selectedByGroup.put(bigFilesGroup.type, selectedBigFiles);

            uselessApkItems = new ArrayList();
            bigFileItems = new ArrayList();
            childrenByGroup.append(uselessApkGroup.type, uselessApkItems);
            childrenByGroup.append(bigFilesGroup.type, bigFileItems);

            // The empty-state stub is only inflated later, by onDataBoardHidden, when both lists
            // are still empty.
            emptyStub = (ViewStub) findView(R.id.advanced_empty);

            listView = (PinnedHeaderExpandableListView) findView(R.id.advanced_listview);
            groupHeader = activity.getLayoutInflater().inflate(
                    R.layout.junkclean_group_header_layout, listView, false);
            // The pinned header shows a loading image during the scan; onScanFinished hides it and
            // shows its checkbox.
            listView.setPinnedHeader(groupHeader);
            adapter = new JunkCleanAdapter(activity, listView, groups,
                    childrenByGroup, listener, selectedByGroup, this);
            listView.setAdapter(adapter);
            // Groups stay unclickable while scanning; onScanFinished turns clicking back on.
            listView.setGroupClickable(false);

            if (listener != null) {
                dataBoard.setTotal(listener.getUsageText());
            }
            dataBoard.setScanDuration(3000L);
        }

        // Posted on every call made before finished is set, 200 ms after the call.
        uiHandler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * State 1 shows the group as loading; any other value clears it.
     */
    public final void setUselessApkState(int state) {
        if (state == 1) {
            uselessApkGroup.loadingState = 1;
        } else {
            uselessApkGroup.loadingState = 0;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void toggleItemSelected(int groupId, int itemIndex) {
        SparseArray selectedItems = (SparseArray) selectedByGroup.valueAt(groupId);
        JunkItem item = (JunkItem) ((List) childrenByGroup.get(groupId)).get(itemIndex);
        if (selectedItems.indexOfValue(item) >= 0) {
            selectedItems.remove(item.hashCode());
        } else {
            selectedItems.append(item.hashCode(), item);
        }
        adapter.notifyDataSetChanged();
        refreshOneKeyButton();
    }

    /**
     * Shows the details of a big file with a button to open it.
     */
    final void showBigFileDialog(JunkItem item) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setTitle(item.appName);
        View content = LayoutInflater.from(activity).inflate(R.layout.bigfile_browser_dialog, null);
        TextView pathView = (TextView) content.findViewById(R.id.path);
        TextView sizeView = (TextView) content.findViewById(R.id.size);
        TextView typeView = (TextView) content.findViewById(R.id.type);
        pathView.setText(item.path);
        sizeView.setText(item.sizeText);
        // The type name comes from item.appName, the same string used as the dialog title, not
        // from the path.
        typeView.setText(FileTypeUtil.getTypeName(item.appName));
        dialogBuilder.setContentView(content);
        // The positive button hands this item to OpenFileListener.
        dialogBuilder.setPositiveButton(R.string.bigfile_dialog_ok, new OpenFileListener(this, item));
        dialogBuilder.setNegativeButton(R.string.bigfile_dialog_cancel, null);
        dialogBuilder.create().show();
    }

    final void openFile(File file) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The MIME type is worked out from the file name alone, so the viewer chosen depends
            // on the extension.
            String mimeType = FileTypeUtil.getMimeType(file.getName());
            // NO_USER_ACTION stops the current activity from getting onUserLeaveHint when the
            // viewer opens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.setDataAndType(Uri.fromFile(file), mimeType);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startCleaning() {
        MobclickAgent.onEvent(activity, "junk_clean_advanced_one_clean");
        // The flag is set before the thread starts, so isCleaning reports true at once; deletion
        // then runs off the UI thread in AdvancedClearTask.
        cleaning = true;
        new Thread(new AdvancedClearTask(this)).start();
    }

    @Override
    protected final void handleClick(View view) {
        switch (view.getId()) {
            case R.id.advanced_one_key:
                // The button text acts as the state: the stop and completed texts are checked
                // before selectedSize, so while the button reads stop, a tap stops the scan even
                // if items are selected.
                if (oneKeyButton.getText().equals(
                        getResources().getString(R.string.onekey_examination_stop))) {
                    if (listener != null) {
                        listener.stopPackage();
                    }
                } else if (oneKeyButton.getText().equals(
                        getResources().getString(R.string.rabbishclear_btn_comleted))) {
                    if (listener != null) {
                        listener.goBack();
                    }
                } else if (selectedSize == 0) {
                    Toast.makeText(activity, R.string.rabbishclear_remind_select_item, Toast.LENGTH_SHORT).show();
                } else if (AutoCleanConfig.isLargeFileWarningEnabled()) {
                    DialogBuilder dialogBuilder = new DialogBuilder(activity);
                    View content = LayoutInflater.from(activity).inflate(
                            R.layout.dialog_largefile_warning, null);
                    dialogBuilder.setContentView(content);
                    CheckBox checkBox = (CheckBox) content.findViewById(R.id.checkbox);
                    checkBox.setOnCheckedChangeListener(new ToggleListener(this));
                    dialogBuilder.setPositiveButton(R.string.rabbishclear_dialog_ok, new ClearConfirmListener(this));
                    dialogBuilder.setNegativeButton(R.string.rabbishclear_dialog_cancel, null);
                    dialogBuilder.create().show();
                } else {
                    startCleaning();
                }
                break;
        }
    }

    public final void addUselessApkItem(JunkItem junkItem) {
        // A null item is ignored; otherwise this needs setUpData to have run, since the list,
        // group and adapter are created there.
        if (junkItem != null) {
            uselessApkItems.add(junkItem);
            uselessApkSize += junkItem.size;
            try {
                // The whole list is re-sorted on each add; if Collections.sort throws, for example
                // the IllegalArgumentException raised for a comparator that breaks its contract,
                // FallbackSorter sorts it with the same comparator.
                Collections.sort(uselessApkItems, new AppSortComparator());
            } catch (Exception e) {
                new FallbackSorter().sort(uselessApkItems, new AppSortComparator());
            }
            uselessApkGroup.title = String.format(uselessApkTitleFormat,
                    FileSizeFormatter.formatSize(uselessApkSize));

            adapter.notifyDataSetChanged();
            // Also pushes the new combined total to the data board.
            refreshSizeTitles();
        }
    }

    public final void setPathText(String path) {
        pathText.setText(path);
    }

    /**
     * The list and its size are replaced with the given items, and the title is rebuilt even when
     * the list is null or empty.
     */
    public final void setUselessApkItems(List items) {
        // uselessApkItems is null until setUpData runs, so a call made before then changes
        // nothing. For items of sizes 100 and 250, the size becomes 350 and the title shows 350
        // formatted.
        if (uselessApkItems != null) {
            uselessApkItems.clear();
            uselessApkSize = 0;
            if (items != null && items.size() > 0) {
                uselessApkItems.addAll(items);
                long total = 0;
                Iterator iter = items.iterator();
                while (iter.hasNext()) {
                    total += ((JunkItem) iter.next()).size;
                }
                uselessApkSize += total;
                try {
                    Collections.sort(uselessApkItems, new AppSortComparator());
                } catch (Exception e) {
                    new FallbackSorter().sort(uselessApkItems, new AppSortComparator());
                }
            }
            uselessApkGroup.title = String.format(uselessApkTitleFormat,
                    FileSizeFormatter.formatSize(uselessApkSize));

            adapter.notifyDataSetChanged();
            refreshSizeTitles();
        }
    }

    public final void onScanFinished() {
        // let the loading icon of group heading disappeared
        if (groupHeader != null) {
            // Swaps the header's loading image for its checkbox so the pinned group header can be
            // ticked.
            View loadingView = groupHeader.findViewById(R.id.loading_image);
            loadingView.setVisibility(View.GONE);
            View checkBox = groupHeader.findViewById(R.id.checkbox);
            checkBox.setVisibility(View.VISIBLE);
        }

        listView.setGroupClickable(true);
        // Child clicks are only handled from this point on.
        listView.setOnChildClickListener(new AdvancedChildClickListener(this));

        bigFilesGroup.loadingState = 0;
        uselessApkGroup.loadingState = 0;
        adapter.setCountMode();
        adapter.notifyDataSetChanged();
        dataBoard.stopScan();
        uiHandler.sendEmptyMessage(0);
        // With 3 APKs and 2 big files, itemCount is 5 and the path line shows 5 with the formatted
        // combined size.
        int itemCount = uselessApkItems.size() + bigFileItems.size();
        long totalSize = uselessApkSize + bigFilesSize;
        totalSizeText = FileSizeFormatter.formatSize(totalSize);
        pathText.setText(activity.getResources().getString(
                R.string.rabbishclear_main_file_info, itemCount, totalSizeText));
        scanLabel.setVisibility(View.GONE);
    }

    public final void addBigFileItem(JunkItem junkItem) {
        // Same steps as addUselessApkItem for the big-file group: null ignored, size added, list
        // re-sorted with the same fallback, title and data board updated.
        if (junkItem != null) {
            bigFileItems.add(junkItem);
            bigFilesSize += junkItem.size;
            try {
                Collections.sort(bigFileItems, new AppSortComparator());
            } catch (Exception e) {
                new FallbackSorter().sort(bigFileItems, new AppSortComparator());
            }
            bigFilesGroup.title = String.format(bigFilesTitleFormat,
                    FileSizeFormatter.formatSize(bigFilesSize));

            adapter.notifyDataSetChanged();
            refreshSizeTitles();
        }
    }

    /**
     * The list and bigFilesSize are replaced with the given items, so an empty list leaves a size
     * of 0.
     */
    public final void setBigFileItems(List items) {
        // Null before setUpData, so early calls are dropped; null or empty input leaves an empty
        // group of size 0.
        if (bigFileItems != null) {
            bigFileItems.clear();
            bigFilesSize = 0;
            if (items != null && items.size() > 0) {
                bigFileItems.addAll(items);
                long total = 0;
                Iterator iter = items.iterator();
                while (iter.hasNext()) {
                    total += ((JunkItem) iter.next()).size;
                }
                bigFilesSize = total;
                try {
                    Collections.sort(bigFileItems, new AppSortComparator());
                } catch (Exception e) {
                    new FallbackSorter().sort(bigFileItems, new AppSortComparator());
                }
            }

            bigFilesGroup.title = String.format(bigFilesTitleFormat,
                    FileSizeFormatter.formatSize(bigFilesSize));

            adapter.notifyDataSetChanged();
            refreshSizeTitles();
        }

    }

    public final void setBigFilesState(int state) {
        // State 1 shows the big-file group as loading; any other value clears it.
        if (state == 1) {
            bigFilesGroup.loadingState = 1;
        } else {
            bigFilesGroup.loadingState = 0;
        }
        adapter.notifyDataSetChanged();

    }

    public final boolean isCleaning() {
        // Only startCleaning sets this flag.
        return cleaning;
    }

    @Override
    public final void selectAllInGroup(int groupId) {
        // Toggles the whole group: with 3 children and 1 selected, all 3 get selected; with 3 of 3
        // selected, the selection is cleared. An empty or missing group changes nothing and leaves
        // the button text as it was.
        SparseArray selectedItems = (SparseArray) selectedByGroup.valueAt(groupId);
        List children = (List) childrenByGroup.get(groupId);
        if (children != null && children.size() > 0) {
            if (selectedItems.size() < children.size()) {
                JunkItem junkItem;
                Iterator iter = children.iterator();
                while (iter.hasNext()) {
                    junkItem = (JunkItem) iter.next();
                    selectedItems.append(junkItem.hashCode(), junkItem);
                }
            } else {
                selectedItems.clear();
            }
            adapter.notifyDataSetChanged();
            refreshOneKeyButton();
        }
    }

    final void refreshSizeTitles() {
        long totalSize = uselessApkSize + bigFilesSize;

        // A negative sum is shown as 0.
        if (totalSize < 0) {
            totalSize = 0;
        }

        // formatSizeParts returns the number at index 0 and the unit at index 1, which the board
        // shows in separate views.
        String[] remnantInformation = FileSizeFormatter.formatSizeParts(totalSize);
        dataBoard.setData(remnantInformation[0]);
        dataBoard.setUnit(remnantInformation[1]);
    }

    /**
     * Static, so it can be called with the fragment passed in; it marks the fragment finished so
     * that setUpData stops posting messages.
     */
    static void onDataBoardHidden(JunkCleanAdvancedFragment fragment) {
        fragment.finished = true;
        if (fragment.uselessApkItems.isEmpty() && fragment.bigFileItems.isEmpty()) {
            // A ViewStub replaces itself when inflated, so this inflation can happen only once per
            // view.
            fragment.emptyStub.inflate();
        }
    }

    final void refreshOneKeyButton() {
        selectedSize = 0;

        // The bound 2 matches the two groups created in setUpData.
        for (int i = 0; i < 2; ++i) {
            SparseArray subItems = (SparseArray) selectedByGroup.valueAt(i);
            int count = subItems.size();

            for (int j = 0; j < count; ++j) {
                JunkItem item = (JunkItem) subItems.valueAt(j);
                selectedSize += item.size;
            }
        }

        // Nothing selected and nothing found gives the completed text, which handleClick turns
        // into goBack; nothing selected but junk found gives the plain delete label. Selecting
        // items of 100 and 300 gives the delete format filled with 400 formatted.
        if (selectedSize == 0) {
            if (uselessApkSize + bigFilesSize == 0) {
                oneKeyButton.setText(R.string.rabbishclear_btn_comleted);
            } else {
                oneKeyButton.setText(R.string.rabbishclear_one_key_delete);
            }
        } else {
            oneKeyButton.setText(String.format(oneKeyDeleteFormat,
                    FileSizeFormatter.formatSize(selectedSize)));
        }
    }

}
