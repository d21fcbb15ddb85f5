/*
 * Turns worker-thread messages into ScanListener calls on the Looper thread that created
 * JunkScanner. The what codes are: 1 for a scanned path, 2 to 5 for cache, log, temp-file and
 * empty-directory results, 6 for the end of the full scan, 21 for a stage change, 22 for APKs, 23
 * for large files and 24 for the end of the package scan. Messages that arrive while no listener
 * is set are dropped.
 */
package com.zenlanor.cma.doctoroptim.junkclean.scan;

import android.os.Handler;
import android.os.Message;

import com.zenlanor.cma.doctoroptim.junkclean.ScanResult;

import java.util.List;

final class ScanHandler extends Handler {

    private final JunkScanner owner;

    ScanHandler(JunkScanner junkScanner) {
        this.owner = junkScanner;
    }

    @Override
    public final void handleMessage(Message message) {
        // complete starts true, and any arg1 other than 1 clears it. Visitor batches and their
        // final flushes leave arg1 at 0, so they arrive as incomplete. Cache replays, and the last
        // cache message when caches were found, set arg1 to 1.
        boolean complete = true;
        super.handleMessage(message);
        if (this.owner.listener != null) {
            switch (message.what) {
                case 1:
                    this.owner.listener.onPathScanned((String) message.obj);
                    return;
                case 2:
                    ScanListener cacheListener = this.owner.listener;
                    Object cacheResult = message.obj;
                    if (message.arg1 != 1) {
                        complete = false;
                    }
                    cacheListener.onCacheResult((ScanResult) cacheResult, complete);
                    return;
                case 3:
                    ScanListener logListener = this.owner.listener;
                    Object logResult = message.obj;
                    if (message.arg1 != 1) {
                        complete = false;
                    }
                    logListener.onLogResult((ScanResult) logResult, complete);
                    return;
                case 4:
                    ScanListener tempListener = this.owner.listener;
                    Object tempResult = message.obj;
                    if (message.arg1 != 1) {
                        complete = false;
                    }
                    tempListener.onTempFileResult((ScanResult) tempResult, complete);
                    return;
                case 5:
                    ScanListener emptyDirListener = this.owner.listener;
                    Object emptyDirResult = message.obj;
                    if (message.arg1 != 1) {
                        complete = false;
                    }
                    emptyDirListener.onEmptyDirResult((ScanResult) emptyDirResult, complete);
                    return;
                case 6:
                    this.owner.listener.onScanFinished();
                    return;
                case 21:
                    this.owner.listener.onStageChanged(message.arg1, message.arg2);
                    return;
                // A live scan sends one JunkItem, while a replay sends a List. Null or any other
                // type is ignored.
                case JunkScanner.MSG_APK_ADDED:
                    Object apkObj = message.obj;
                    if (apkObj != null) {
                        if (apkObj instanceof JunkItem) {
                            this.owner.listener.onApkFound((JunkItem) message.obj);
                            return;
                        } else if (apkObj instanceof List) {
                            this.owner.listener.onApkListFound((List) message.obj);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                // Uses the same item-or-list dispatch as the APK case, routed to onFileFound or
                // onFileListFound.
                case JunkScanner.MSG_FILE_ADDED:
                    Object fileObj = message.obj;
                    if (fileObj != null) {
                        if (fileObj instanceof JunkItem) {
                            this.owner.listener.onFileFound((JunkItem) message.obj);
                            return;
                        } else if (fileObj instanceof List) {
                            this.owner.listener.onFileListFound((List) message.obj);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                case JunkScanner.MSG_SCAN_COMPLETE:
                    this.owner.listener.onScanComplete();
                    return;
                default:
                    return;
            }
        }
    }
}
