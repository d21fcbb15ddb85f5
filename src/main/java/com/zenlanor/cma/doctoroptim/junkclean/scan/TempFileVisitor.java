/*
 * Matcher for paths that end in ".tmp" or contain "dalvik-cache". Found files collect in the
 * owner's tempFileItems and are sent as message 4 in batches. Each batch is appended to
 * resultCache.cachedPaths, which sendTempFileList replays later. FullScanThread's final call with
 * a null file sends the remainder.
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

final class TempFileVisitor implements FileMatcher {
    final JunkScanner owner;

    TempFileVisitor(JunkScanner junkScanner) {
        this.owner = junkScanner;
    }

    @Override
    public final boolean matches(File file) {
        String absolutePath = file.getAbsolutePath();
        // The whole path is tested, so every file under a directory whose name contains
        // "dalvik-cache" matches, whatever its own name.
        return absolutePath.endsWith(".tmp") || absolutePath.contains("dalvik-cache");
    }

    @Override
    public final void handle(File file) {
        if (this.owner.tempFileItems != null) {
            // A full batch or a null file sends the collected items.
            if (this.owner.tempFileItems.size() % 6 == 5 || file == null) {
                Message message = Message.obtain();
                message.what = 4;
                ScanResult scanResult = new ScanResult();
                // A copy is sent because tempFileItems is cleared right after.
                scanResult.items = new ArrayList(this.owner.tempFileItems);
                if (this.owner.resultCache != null) {
                    ExpiringListCache expiringListCache = this.owner.resultCache;
                    List list = this.owner.tempFileItems;
                    if (expiringListCache.cachedPaths != null && list != null && list.size() > 0) {
                        expiringListCache.cachedPaths.addAll(list);
                    }
                }
                this.owner.tempFileItems.clear();
                scanResult.totalSize = this.owner.tempFileSize;
                this.owner.tempFileSize = 0;
                message.obj = scanResult;
                this.owner.handler.sendMessage(message);
            }
            if (file != null) {
                JunkItem junkItem = new JunkItem();
                junkItem.path = file.getAbsolutePath();
                junkItem.appName = file.getName();
                long length = file.length();
                // An empty file is counted as 1024 bytes so that it never adds zero to the total.
                if (length == 0) {
                    length = 1024;
                }
                junkItem.size = length;
                junkItem.iconResId = -1;
                junkItem.sizeText = FileSizeFormatter.formatSize(length);
                this.owner.tempFileItems.add(junkItem);
                this.owner.tempFileSize += junkItem.size;
            }
        }
    }
}
