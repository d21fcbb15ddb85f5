/*
 * Holds the fragment passed in and, whenever it runs, calls its showEmptyView; the fragment stays
 * referenced until this task is dropped.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

/**
 * Posted task that switches the APK fragment to its empty view.
 */
final class ApkEmptyViewRunnable implements Runnable {
    final ApkFileManagerFragment fragment;

    ApkEmptyViewRunnable(ApkFileManagerFragment _fragment) {
        this.fragment = _fragment;
    }

    @Override
    public final void run() {
        this.fragment.showEmptyView();
    }
}
