/*
 * Background thread that runs the full scan. Stage 1 gathers app caches through CacheManager.
 * Stages 2 to 4 then walk each storage root once, with the log and temp-file matchers and the
 * empty-directory matcher attached to a single FileScanner. If the result cache has not expired,
 * stages 2 to 4 are filled by replaying the cached lists instead of walking. All results reach the
 * UI as handler messages, and the finally block always ends the run by queueing message 6 after
 * 300 ms.
 */
package com.zenlanor.cma.doctoroptim.junkclean.scan;

import android.app.Activity;
import android.content.Context;
import android.os.storage.StorageManager;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.util.CacheManager;
import com.zenlanor.cma.doctoroptim.util.FileScanner;
import com.zenlanor.cma.doctoroptim.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class FullScanThread extends Thread {
    final JunkScanner owner;
    private Activity activity;

    public FullScanThread(JunkScanner junkScanner, Activity activity) {
        this.owner = junkScanner;
        this.activity = activity;
    }

    @Override
    public final void run() {
        super.run();
        try {
            // A new scanner is created for each run. JunkScanner.stopCacheScan sets cancelled on
            // this same field to stop the walk.
            owner.scanner = new FileScanner();
            owner.scanner.cancelled = false;
            owner.sendStageStart(1);
            // When the activity is finishing, only the cache stage is skipped, and the file stages
            // below still run.
            if (!activity.isFinishing()) {
                owner.cacheScanner = CacheManager.getInstance();
                owner.cacheScanner.setIconCache(owner.iconCache);
                owner.cacheScanner.setCallback(owner);
                owner.cacheScanner.setListener(owner);
                owner.cacheItems = new ArrayList();
                List scanCaches = owner.cacheScanner.scanCaches();
                boolean hasCaches = false;
                if (scanCaches != null && scanCaches.size() > 0) {
                    Log.v("OP", "cacheList.size:" + scanCaches.size());
                    owner.cacheItems.addAll(scanCaches);
                    hasCaches = true;
                }
                // A null item tells onResult to send the remaining cache items as message 2. arg1
                // is 1 only when at least one cache entry was found.
                owner.onResult(null, hasCaches);
                owner.sendStageEnd(1);
            }
            // When clearIfExpired returns false, the cached log, temp-file and empty-directory
            // lists are replayed as single messages and no walk happens.
            if (!owner.resultCache.clearIfExpired()) {
                Log.v("OP", "read data from cache");
                owner.sendLogList();
                owner.sendEmptyDirList();
                owner.sendTempFileList();
                owner.sendStageEnd(2);
                owner.sendStageEnd(3);
                owner.sendStageEnd(4);
                return;
            }
            ArrayList storagePaths = StorageUtils.getStoragePaths((StorageManager) activity.getSystemService(Context.STORAGE_SERVICE));
            owner.scanner.setProgressListener(owner);
            LogFileVisitor logFileVisitor = new LogFileVisitor(owner);
            TempFileVisitor tempFileVisitor = new TempFileVisitor(owner);
            owner.scanner.addFileMatcher(logFileVisitor);
            owner.scanner.addFileMatcher(tempFileVisitor);
            EmptyDirVisitor emptyDirVisitor = new EmptyDirVisitor(owner);
            owner.scanner.setDirectoryMatcher(emptyDirVisitor);
            // These lists must exist before the walk, because each visitor does nothing while its
            // list is null.
            owner.logItems = new ArrayList();
            owner.emptyDirItems = new ArrayList();
            owner.tempFileItems = new ArrayList();
            owner.sendStageStart(2);
            owner.sendStageStart(3);
            owner.sendStageStart(4);
            // All roots share one scanner, so its matchers and its cancelled flag apply across
            // every root.
            try {
                Iterator it = storagePaths.iterator();
                while (it.hasNext()) {
                    String path = (String) it.next();
                    owner.scanner.scan(new File(path));
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // The walk stopped early, so its lists are not marked fresh below.
                owner.scanner.cancelled = true;
            }
            // Flush whatever is left in each batch.
            logFileVisitor.handle(null);
            tempFileVisitor.handle(null);
            emptyDirVisitor.handleDirectory(null);
            owner.sendStageEnd(2);
            owner.sendStageEnd(3);
            owner.sendStageEnd(4);
            // The matchers are detached so that this scanner no longer feeds the visitors once the
            // stages have ended.
            owner.scanner.clearFileMatchers();
            // The cache is marked fresh only for a complete walk. A stop request or an
            // out-of-memory error leaves it unmarked, so the next run walks again.
            if (!owner.scanner.cancelled) {
                owner.resultCache.markCleaned();
            }
        } catch (Exception e) {
        } finally {
            // Queued progress messages (what 1) are dropped so that no path update arrives after
            // the finished message.
            owner.handler.removeMessages(1);
            owner.handler.sendEmptyMessageDelayed(6, 300);
        }
    }
}
