/*
 * Results the app manager module reports: APK finds, scanned paths, the end of the scan, the
 * installed list being ready, and file deletion.
 */
package com.zenlanor.cma.doctoroptim.appmanager.module;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

public interface ModuleCallback {

    void onApkFound(JunkItem junkItem, boolean installed);

    void onScanPath(String s);

    void onApkScanFinished();

    void onInstalledLoaded();

    void onFileDeleted();
}
