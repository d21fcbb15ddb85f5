/*
 * Finds directories that have no entries and whose parent is writable, and records them in the
 * scanner's shared empty-directory list. FileScanner calls matchesDirectory and then
 * handleDirectory for each directory it walks. The items are sent to the handler as message 5 in
 * batches, and each batch is also appended to the result cache's cachedGroups so a later run can
 * replay it. FullScanThread makes one last call with a null file to send whatever is still held.
 */
package com.zenlanor.cma.doctoroptim.junkclean.scan;

import android.os.Message;

import com.zenlanor.cma.doctoroptim.junkclean.ScanResult;
import com.zenlanor.cma.doctoroptim.util.DirectoryMatcher;
import com.zenlanor.cma.doctoroptim.util.ExpiringListCache;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A single instance is created for each full-scan walk. All of its state lives in the owning
 * JunkScanner.
 */
final class EmptyDirVisitor implements DirectoryMatcher {
    final JunkScanner owner;

    EmptyDirVisitor(JunkScanner junkScanner) {
        this.owner = junkScanner;
    }

    @Override
    public final boolean matchesDirectory(File file) {
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null for a directory that cannot be read, so such a directory also
            // counts as empty here. The parent must be writable for the directory to be removable.
            if ((listFiles == null || listFiles.length == 0) && file.getParentFile().canWrite()) {
                String name = file.getName();
                // These three directory names are kept even when they are empty.
                if (!name.equals("LOST.DIR") && !name.equals(".android_secure") && !name.equals("DCIM")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void handleDirectory(File file) {
        if (this.owner.emptyDirItems != null) {
            // A full batch or a null file sends the collected items.
            if (this.owner.emptyDirItems.size() % 6 == 5 || file == null) {
                Message message = Message.obtain();
                message.what = 5;
                ScanResult scanResult = new ScanResult();
                // The list is copied because the shared list is cleared just below, while the
                // message is read later on the handler's thread.
                scanResult.items = new ArrayList(this.owner.emptyDirItems);
                if (this.owner.resultCache != null) {
                    ExpiringListCache expiringListCache = this.owner.resultCache;
                    List list = this.owner.emptyDirItems;
                    // cachedGroups is the list that JunkScanner.sendEmptyDirList replays when the
                    // cache has not expired.
                    if (expiringListCache.cachedGroups != null && list != null && list.size() > 0) {
                        expiringListCache.cachedGroups.addAll(list);
                    }
                }
                this.owner.emptyDirItems.clear();
                // The running total is reset together with the list, so each message's total
                // covers only its own items.
                scanResult.totalSize = this.owner.emptyDirSize;
                this.owner.emptyDirSize = 0;
                message.obj = scanResult;
                this.owner.handler.sendMessage(message);
            }
            if (file != null) {
                JunkItem junkItem = new JunkItem();
                junkItem.path = file.getAbsolutePath();
                junkItem.appName = file.getName();
                junkItem.iconResId = -1;
                long length = file.length();
                // A length of 0 is recorded as 1024 bytes, so the item never shows or sums as
                // zero.
                if (length == 0) {
                    length = 1024;
                }
                junkItem.size = length;
                junkItem.sizeText = FileSizeFormatter.formatSize(length);
                this.owner.emptyDirItems.add(junkItem);
                this.owner.emptyDirSize += junkItem.size;
            }
        }
    }
}
