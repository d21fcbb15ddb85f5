/*
 * Posts each path the FileScanner reports as message 1, so onScanPath runs on the handler's thread
 * instead of the scan thread.
 */
package com.zenlanor.cma.doctoroptim.appmanager.module;

import com.zenlanor.cma.doctoroptim.util.ScanProgressListener;

final class ProgressForwarder implements ScanProgressListener {

    ProgressForwarder(AppManagerModule appManagerModule) {
        module = appManagerModule;
    }

    @Override
    public final void onProgress(String s) {
        module.handler.obtainMessage(1, s).sendToTarget();
    }

    final AppManagerModule module;
}
