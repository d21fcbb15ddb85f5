/*
 * Builds the presenter's running-app list on its own thread, announces it with handler message 6,
 * and then starts the memory scan.
 */
package com.zenlanor.cma.doctoroptim.processclean.running;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.util.Logger;
import com.zenlanor.cma.doctoroptim.util.ProcessCleaner;

import java.util.ArrayList;

final class RunningAppsLoader extends Thread {
    final ProcessCleanPresenter presenter;

    RunningAppsLoader(ProcessCleanPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void run() {
        // Clears any cancellation left from an earlier run.
        presenter.cancelled = false;
        long timeStart = System.currentTimeMillis();
        // init running apps
        ProcessCleaner cleaner = presenter.cleaner;
        // 检测后台运行的app
        ArrayList apps = cleaner.scanRunningProcesses(false);
        // A copy is stored, so the presenter owns the list it later locks and edits.
        presenter.runningApps = new ArrayList(apps);
        presenter.handler.obtainMessage(6)
                .sendToTarget();

        Log.v(Logger.tag,
                "initRunningAppsList...."
                        + (System.currentTimeMillis() - timeStart));

        if (presenter.appContext != null) {
            // The ActivityManager is assigned before the scan thread starts because the scan calls
            // it. Without an app context no scan runs and no scan-finished callback follows.
            presenter.activityManager = (ActivityManager) presenter.appContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // start thread for computing process memory size
            presenter.memoryScanThread = new MemoryScanThread(presenter);
            presenter.memoryScanThread.start();
        }
    }

}
