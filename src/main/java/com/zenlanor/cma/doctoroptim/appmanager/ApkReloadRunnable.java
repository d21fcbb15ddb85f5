package com.zenlanor.cma.doctoroptim.appmanager;

/**
 * Posted task that switches the APK fragment to its empty view.
 */
final class ApkReloadRunnable implements Runnable {
    final ApkFileManagerFragment fragment;

    ApkReloadRunnable(ApkFileManagerFragment _fragment) {
        this.fragment = _fragment;
    }

    @Override
    public final void run() {
        this.fragment.showEmptyView();
    }
}
