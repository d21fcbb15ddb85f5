/*
 * Handler that fills a MainServiceBinder's running-app list on the looper of the thread that
 * created it. It ignores msg.what, so any message triggers it. It does work only while the binder
 * has no list yet, so once the first run has published one, later messages change nothing. Each
 * running process yields one RunningApp holding its package, label and pid.
 */
package com.zenlanor.cma.doctoroptim.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;

import java.util.ArrayList;
import java.util.List;

final class RefreshHandler extends Handler {

    final MainServiceBinder outer;

    RefreshHandler(MainServiceBinder outer) {
        // The no-argument Handler constructor binds to the current thread's looper, so a looper
        // must already exist on that thread.
        super();
        this.outer = outer;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Collects the running processes once into the binder's list
        if (outer.runningApps == null) {
            // The list is published only when it is filled, so getRunningApps on a binder thread
            // sees no list or the whole one.
            ArrayList runningApps = new ArrayList();

            ActivityManager am = (ActivityManager) outer.context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> rapl = am.getRunningAppProcesses();
            PackageManager pm = outer.context.getPackageManager();

            for (ActivityManager.RunningAppProcessInfo rap : rapl) {
                // Only the first package in each process's list is recorded, one entry per
                // process. A package with two processes therefore gives two entries, each with one
                // pid.
                String pkg = rap.pkgList[0];
                RunningApp ra = new RunningApp();
                ra.packageName = pkg;

                try {
                    PackageInfo pkgInfo = pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
                    // An uninstalled package leaves the label unset, but its entry is still added.
                    ra.label = pkgInfo.applicationInfo.loadLabel(pm).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                ra.addPid(rap.pid);
                runningApps.add(ra);
            }
            outer.runningApps = runningApps;
        }
    }
}
