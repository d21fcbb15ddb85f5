/*
 * Background thread for the APK and large-file stages, numbers 5 and 6. When clearStaleIfExpired
 * returns true, it builds the installed-package set, walks every storage root with
 * LargeFileVisitor and marks the cache scanned if the walk was not cancelled. Otherwise it replays
 * staleItems and staleGroups as whole lists in messages 22 and 23. Either way it ends both stages
 * and posts message 24 after 300 ms.
 */
package com.zenlanor.cma.doctoroptim.junkclean.scan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.os.storage.StorageManager;

import com.zenlanor.cma.doctoroptim.util.FileScanner;
import com.zenlanor.cma.doctoroptim.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class PackageScanThread extends Thread {
    final JunkScanner owner;

    PackageScanThread(JunkScanner junkScanner) {
        this.owner = junkScanner;
    }

    @Override
    public final void run() {
        super.run();
        this.owner.sendStageStart(6);
        this.owner.sendStageStart(5);
        if (this.owner.resultCache.clearStaleIfExpired()) {
            ArrayList storagePaths = StorageUtils.getStoragePaths((StorageManager) this.owner.activity.getSystemService(Context.STORAGE_SERVICE));
            PackageManager packageManager = this.owner.activity.getPackageManager();
            List installedPackages = packageManager.getInstalledPackages(0);
            if (installedPackages != null && installedPackages.size() > 0) {
                // The set is built before the walk because LargeFileVisitor reads it. When no
                // packages come back, the field keeps its earlier value, and while that is null
                // every APK is handled as a plain file.
                this.owner.installedPackages = new HashSet(installedPackages.size());
                Iterator it = installedPackages.iterator();
                while (it.hasNext()) {
                    this.owner.installedPackages.add(((PackageInfo) it.next()).packageName);
                }
            }
            this.owner.packageScanner = new FileScanner();
            // A separate scanner from the full scan, so stopPackageScan and stopCacheScan each
            // cancel only their own walk.
            this.owner.packageScanner.cancelled = false;
            this.owner.packageScanner.setProgressListener(this.owner);
            LargeFileVisitor largeFileVisitor = new LargeFileVisitor(this.owner);
            this.owner.packageScanner.addFileMatcher(largeFileVisitor);
            try {
                Iterator pathIterator = storagePaths.iterator();
                while (pathIterator.hasNext()) {
                    this.owner.packageScanner.scan(new File((String) pathIterator.next()));
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // The walk stopped early, so its lists are not marked fresh below.
                this.owner.packageScanner.cancelled = true;
            }
            // A cancelled or failed walk leaves the cache unmarked, so the next run walks again.
            if (!this.owner.packageScanner.cancelled) {
                this.owner.resultCache.markScanned();
            }
        } else {
            if (this.owner.resultCache != null) {
                Message message = Message.obtain();
                message.what = JunkScanner.MSG_APK_ADDED;
                // The whole list is sent here, so ScanHandler calls onApkListFound instead of
                // onApkFound.
                message.obj = this.owner.resultCache.staleItems;
                this.owner.handler.sendMessage(message);
            }
            if (this.owner.resultCache != null) {
                Message fileMessage = Message.obtain();
                fileMessage.what = JunkScanner.MSG_FILE_ADDED;
                fileMessage.obj = this.owner.resultCache.staleGroups;
                this.owner.handler.sendMessage(fileMessage);
            }
        }
        this.owner.sendStageEnd(6);
        this.owner.sendStageEnd(5);
        // This message reaches the listener as onScanComplete, separate from the full scan's
        // onScanFinished.
        this.owner.handler.sendEmptyMessageDelayed(JunkScanner.MSG_SCAN_COMPLETE, 300);
    }
}
