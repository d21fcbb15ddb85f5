/*
 * Drives the advanced junk-clean screen from one Handler, choosing the action by message code and
 * reading or writing the fragment's package-visible fields. Codes 0, 3 and 2 form a chain: 0
 * refreshes the one-key button, sets the shrink step and posts 3. Each 3 shrinks the data board
 * until its height reaches zero, then posts 2 after 300 ms, which hides the board and expands the
 * big-files group. Code 1 starts the board's scan animation, 4 drops one removed item from its
 * group and total, and 5 clears every selection and rewrites the summary text.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

final class AdvancedHandler extends Handler {

    final JunkCleanAdvancedFragment fragment;

    AdvancedHandler(JunkCleanAdvancedFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                fragment.refreshOneKeyButton();
                // The step is 30 dp converted to pixels; at a density of 2 it is 60 px, so a 300
                // px board passes through 240, 180, 120, 60 and 0.
                fragment.shrinkStep = SizeFormatter.dipToPx(
                        fragment.appContext, 30.0F);
                sendEmptyMessage(3);
                break;
            case 1:
                fragment.dataBoard.startScan();
                break;
            case 2:
                JunkCleanAdvancedFragment.onDataBoardHidden(fragment);
                fragment.listView.expandGroup(fragment.bigFilesGroup.type);
                break;
            case 3:
                int height = fragment.dataBoard.getHeight();
                // A height of zero or less ends the chain; 2 is posted after a delay instead of
                // re-posting 3.
                if (height <= 0) {
                    sendEmptyMessageDelayed(2, 300L);
                } else {
                    ViewGroup.LayoutParams layoutParams = fragment.dataBoard.getLayoutParams();
                    // Clamped to 0 because height minus step can go negative, and LayoutParams
                    // reads -1 and -2 as MATCH_PARENT and WRAP_CONTENT rather than as sizes.
                    if (height > fragment.shrinkStep) {
                        layoutParams.height = height - fragment.shrinkStep;
                    } else {
                        layoutParams.height = 0;
                    }
                    fragment.dataBoard.setLayoutParams(layoutParams);
                    sendEmptyMessage(3);
                }
                break;
            case 4:
                // Message 4 must carry the removed JunkItem in obj; any other payload is ignored.
                Object obj = msg.obj;
                if (obj == null || !(obj instanceof JunkItem)) {
                    break;
                }
                JunkItem junkItem = (JunkItem) obj;
                // An item absent from the useless-APK list is taken to be a big file. The size is
                // subtracted and the title reformatted before removal: a 50 MB total with a 20 MB
                // item now shows 30 MB.
                if (fragment.uselessApkItems.contains(junkItem)) {
                    fragment.uselessApkSize -= junkItem.size;
                    fragment.uselessApkGroup.title = String.format(
                            fragment.uselessApkTitleFormat,
                            FileSizeFormatter.formatSize(fragment.uselessApkSize));
                    fragment.uselessApkItems.remove(junkItem);
                } else {
                    fragment.bigFilesSize -= junkItem.size;
                    fragment.bigFilesGroup.title = String.format(
                            fragment.bigFilesTitleFormat,
                            FileSizeFormatter.formatSize(fragment.bigFilesSize));
                    fragment.bigFileItems.remove(junkItem);
                }
                fragment.adapter.notifyDataSetChanged();
                break;
            case 5:
                int i = 0;
                while (i < fragment.selectedByGroup.size()) {
                    // Each group's selection map is cleared in place rather than replaced, because
                    // the adapter was given these same map objects.
                    SparseArray items = (SparseArray) fragment.selectedByGroup.get(i);
                    if (items != null) {
                        items.clear();
                    }
                    ++i;
                }
                fragment.adapter.notifyDataSetChanged();
                fragment.refreshSizeTitles();
                fragment.oneKeyButton.setText(R.string.rabbishclear_one_key_delete);
                // The count and total come from the lists and running sizes left after any
                // removals by message 4.
                int size = fragment.uselessApkItems.size() + fragment.bigFileItems.size();
                fragment.totalSizeText = FileSizeFormatter.formatSize(fragment.uselessApkSize
                        + fragment.bigFilesSize);
                fragment.pathText.setText(fragment.activity.getResources().getString(
                        R.string.rabbishclear_main_file_info, size, fragment.totalSizeText));
                break;
            default:
                break;
        }
    }
}
