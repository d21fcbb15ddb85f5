/*
 * Deletes the file of each selected item in the first two entries of selectedByGroup, first
 * dropping the item from the shared ExpiringListCache lists. Each deletion and the end of the run
 * are reported as messages to the fragment's UI handler.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.os.Message;
import android.util.SparseArray;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.ExpiringListCache;

import java.io.File;

final class AdvancedClearTask implements Runnable {
    final JunkCleanAdvancedFragment fragment;

    AdvancedClearTask(JunkCleanAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ExpiringListCache cache = ExpiringListCache.getInstance();

        if (fragment.selectedByGroup != null) {
            // Entries are taken by index with valueAt, not by key, so groupIndex is the entry's
            // position in selectedByGroup.
            for (int groupIndex = 0; groupIndex < 2; groupIndex++) {
                SparseArray selectedChildren = (SparseArray) fragment.selectedByGroup.valueAt(groupIndex);

                if (selectedChildren != null && selectedChildren.size() > 0) {
                    int childCount = selectedChildren.size();

                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        JunkItem item = (JunkItem) selectedChildren.valueAt(childIndex);

                        // Null slots are skipped and produce no message.
                        if (item != null) {
                            if (cache.staleItems != null) {
                                cache.staleItems.remove(item);
                            }

                            if (cache.staleGroups != null) {
                                cache.staleGroups.remove(item);
                            }

                            // The result of delete is not checked, so message 4 is sent even if
                            // the file was not removed.
                            new File(item.path).delete();

                            // Message 4 reports each deleted item, message 5 the end of the run.
                            Message msg = new Message();
                            msg.what = 4;
                            msg.arg1 = groupIndex;
                            msg.arg2 = childIndex;
                            msg.obj = item;
                            fragment.uiHandler.sendMessage(msg);
                        }
                    }
                }
            }

            // Sent only when selectedByGroup is non-null; with a null map the handler receives no
            // message at all.
            fragment.uiHandler.sendEmptyMessage(5);
        }
    }
}
