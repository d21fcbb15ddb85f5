/*
 * Wraps the fragment's refreshCounts call in a Runnable so it can be handed to anything that runs
 * one.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

final class ApkRefreshRunnable implements Runnable {
    final ApkFileManagerFragment fragment;

    ApkRefreshRunnable(ApkFileManagerFragment _fragment) {
        this.fragment = _fragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshCounts();
    }
}
