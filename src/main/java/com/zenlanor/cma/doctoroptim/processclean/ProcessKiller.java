/*
 * Stops background apps on a worker thread for the one-key cleaner. It stores the running
 * processes in the cleaner's field and walks them. Each process less important than a service has
 * the first package in its list passed to restartPackage, unless that package is a home app or has
 * a widget receiver. After the loop it sends message 0 to OneKeyHandler with a 3 second delay.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.app.ActivityManager;

import java.util.Iterator;

final class ProcessKiller implements Runnable {
    final OneKeyWidgetCleaner cleaner;
    private final ActivityManager activityManager;

    ProcessKiller(OneKeyWidgetCleaner cleaner, ActivityManager manager) {
        this.cleaner = cleaner;
        this.activityManager = manager;
    }

    @Override
    public final void run() {
        this.cleaner.runningProcesses = activityManager.getRunningAppProcesses();

        Iterator iterator = this.cleaner.runningProcesses.iterator();

        while (true) {
            if (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = ((ActivityManager.RunningAppProcessInfo) iterator
                        .next());
                // Importance values rise as importance falls, so this skips foreground, visible,
                // perceptible and service processes.
                if (processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    continue;
                }

                String needToKill = processInfo.pkgList[0];
                if (cleaner.launcherPackages.contains(needToKill)) {
                    continue;
                }


                boolean isAppWidget = OneKeyWidgetCleaner.hasAppWidget(this.cleaner, needToKill);
                if (isAppWidget) {
                    continue;
                }

                activityManager.restartPackage(needToKill);
                continue;
            }

            this.cleaner.handler.sendEmptyMessageDelayed(0, 3000);
            return;
        }
    }
}
