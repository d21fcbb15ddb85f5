/*
 * Matcher for files whose names end in ".log". Found files collect in the owner's logItems and are
 * sent as message 3 in batches. Each batch is appended to resultCache.cachedItems, which
 * sendLogList replays later. FullScanThread's final call with a null file sends the remainder.
 */
package com.zenlanor.cma.doctoroptim.junkclean.scan;

import android.os.Message;

import com.zenlanor.cma.doctoroptim.junkclean.ScanResult;
import com.zenlanor.cma.doctoroptim.util.ExpiringListCache;
import com.zenlanor.cma.doctoroptim.util.FileMatcher;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class LogFileVisitor implements FileMatcher {
    final JunkScanner owner;

    LogFileVisitor(JunkScanner junkScanner) {
        this.owner = junkScanner;
    }

    @Override
    public final boolean matches(File file) {
        // The match is case-sensitive, so "app.LOG" is not selected.
        return file.getName().endsWith(".log");
    }

    @Override
    public final void handle(File file) {
        if (this.owner.logItems != null) {
            // A full batch or a null file sends the collected items.
            if (this.owner.logItems.size() % 6 == 5 || file == null) {
                Message message = Message.obtain();
                message.what = 3;
                ScanResult scanResult = new ScanResult();
                // A copy is sent because logItems is cleared right after.
                scanResult.items = new ArrayList(this.owner.logItems);
                if (this.owner.resultCache != null) {
                    ExpiringListCache expiringListCache = this.owner.resultCache;
                    List list = this.owner.logItems;
                    if (expiringListCache.cachedItems != null && list != null && list.size() > 0) {
                        expiringListCache.cachedItems.addAll(list);
                    }
                }
                this.owner.logItems.clear();
                scanResult.totalSize = this.owner.logSize;
                this.owner.logSize = 0;
                message.obj = scanResult;
                this.owner.handler.sendMessage(message);
            }
            if (file != null) {
                JunkItem junkItem = new JunkItem();
                junkItem.path = file.getAbsolutePath();
                junkItem.appName = file.getName();
                // The real length is used, so unlike temp files and empty directories, an empty
                // log counts as 0 bytes.
                junkItem.size = file.length();
                junkItem.iconResId = -1;
                junkItem.sizeText = FileSizeFormatter.formatSize(file.length());
                this.owner.logItems.add(junkItem);
                this.owner.logSize += junkItem.size;
            }
        }
    }
}
