/*
 * Runs one background scan of the storage roots for APK files on behalf of AppManagerModule. It
 * first fills the module's versionCodes map with the version of each installed package. It then
 * builds a FileScanner whose matcher is an ApkFileScanner that reports finds to the module
 * callback, and whose progress goes through ProgressForwarder. Each root is scanned in turn. The
 * module's fields act as shared state written here and read on the handler's thread, and message
 * 20 is posted at the end even when no storage paths were found.
 */
package com.zenlanor.cma.doctoroptim.appmanager.module;

import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.storage.StorageManager;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.appmanager.ApkFileScanner;
import com.zenlanor.cma.doctoroptim.util.FileScanner;
import com.zenlanor.cma.doctoroptim.util.Logger;
import com.zenlanor.cma.doctoroptim.util.StorageUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

final class ApkScanThread extends Thread {

    final AppManagerModule module;

    @Override
    public final void run() {
        super.run();
        // Background priority keeps the file walk from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        long st = System.currentTimeMillis();
        module.scanCancelled = false;
        if (module.apkPaths == null) {
            module.apkPaths = StorageUtils.getStoragePaths((StorageManager) module.appContext.getSystemService("storage"));
        }
        // The scanner receives the versionCodes map before it is filled below, and every entry is
        // in place before the first scan call.
        ApkFileScanner apkfilescanner = new ApkFileScanner(module.appContext, module.versionCodes, null, null);
        if (module.apkPaths != null && module.apkPaths.size() != 0) {
            List list = module.packageManager.getInstalledPackages(0);
            if (list != null && list.size() > 0) {
                Iterator iterator = list.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    PackageInfo packageInfo = (PackageInfo) iterator.next();
                    module.versionCodes.put(packageInfo.packageName, packageInfo.versionCode);
                } while (true);
            }
            module.apkScanner = new FileScanner();
            module.apkScanner.addFileMatcher(apkfilescanner);
            module.apkScanner.setProgressListener(new ProgressForwarder(module));
            apkfilescanner.setScanListener(module.callback);
            String path;
            for (Iterator iterator1 = module.apkPaths.iterator(); iterator1.hasNext();) {
                path = (String) iterator1.next();
                // An error on one root, including running out of memory, is dropped so that the
                // remaining roots are still scanned.
                try {
                    module.apkScanner.scan(new File(path));
                } catch (OutOfMemoryError outofmemoryerror) {
                } catch (Exception e) {
                }
            }

            long et = System.currentTimeMillis();
            Log.v(Logger.tag, (new StringBuilder("scanApk:")).append(et - st).toString());
        }
        module.handler.obtainMessage(20).sendToTarget();
    }

    ApkScanThread(AppManagerModule appManagerModule) {
        super();
        module = appManagerModule;
    }
}
