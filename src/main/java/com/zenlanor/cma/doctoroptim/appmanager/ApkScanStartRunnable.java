/*
 * Task that marks the activity's scan as started through the static markScanStarted helper and
 * then asks the activity's dataManager to start the APK scan.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

final class ApkScanStartRunnable implements Runnable {
    final AppManagerActivity activity;

    ApkScanStartRunnable(AppManagerActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public final void run() {
        // The flag is set before the scan starts.
        AppManagerActivity.markScanStarted(this.activity);
        this.activity.dataManager.startApkScan();
    }
}
