/*
 * Builds the module's list of user-installed apps on a worker thread. Each non-system package,
 * other than two listed package names, becomes a JunkItem holding its label, install time and the
 * byte length of its base APK. These sizes are summed into totalSize. The list is then sorted by
 * the module's sortType, and message 6 is posted so the handler reports onInstalledLoaded. When
 * appItems already exists, the thread does nothing and posts no message.
 */
package com.zenlanor.cma.doctoroptim.appmanager.module;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.AppSortComparator;
import com.zenlanor.cma.doctoroptim.util.FallbackSorter;
import com.zenlanor.cma.doctoroptim.util.Logger;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class LoadInstalledThread extends Thread {

    final AppManagerModule module;

    @Override
    public final void run() {
        super.run();
        long st = System.currentTimeMillis();
        if (module.appItems == null) {
            PackageManager packagemanager = module.appContext.getPackageManager();
            // The list is published before it is filled, so a second run finds it non-null and
            // returns at once.
            module.appItems = new ArrayList();
            List list = packagemanager.getInstalledPackages(0);
            if (list != null && list.size() > 0) {
                // totalSize is reset only when there are packages to add.
                module.totalSize = 0L;
                // The format gives one digit after the point and an optional integer part, so 0.5
                // formats as .5 and 3.46 as 3.5.
                DecimalFormat decimalformat = new DecimalFormat("#.0");
                Iterator iterator = list.iterator();
                do {
                    // stopRequested is checked before each package. Stopping keeps the items added
                    // so far, and these are still sorted and reported.
                    if (!iterator.hasNext() || module.stopRequested) {
                        break;
                    }
                    PackageInfo packageInfo = (PackageInfo) iterator.next();
                    // skip null entries and system apps
                    boolean isSystem = true;
                    if (packageInfo != null) {
                        isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    }
                    if (!isSystem) {
                        String packageName = packageInfo.packageName;
                        if (!packageName.equals("com.zenlanor.cma.clauncher") && !packageName.equals("com.zenlanor.cma.doctoroptim")) {
                            JunkItem junkitem = new JunkItem();
                            ApplicationInfo applicationinfo = packageInfo.applicationInfo;
                            junkitem.appName = applicationinfo.loadLabel(packagemanager).toString();
                            junkitem.packageName = packageName;
                            // Only the base APK at sourceDir is measured, and File.length gives 0
                            // when the file cannot be read.
                            junkitem.size = (new File(applicationinfo.sourceDir)).length();
                            module.totalSize = module.totalSize + junkitem.size;
                            junkitem.timestamp = packageInfo.firstInstallTime;
                            junkitem.sizeText = FileSizeFormatter.formatSize(junkitem.size, decimalformat);
                            junkitem.selected = false;
                            module.appItems.add(junkitem);
                        }
                    }
                } while (true);
                try {
                    Collections.sort(module.appItems, new AppSortComparator(module.sortType));
                } catch (IllegalArgumentException illegalargumentexception) {
                    (new FallbackSorter()).sort(module.appItems, new AppSortComparator(module.sortType));
                }
            }
            long et = System.currentTimeMillis();
            Log.v(Logger.tag, (new StringBuilder("init_installed:")).append(et - st).toString());
            module.handler.obtainMessage(6).sendToTarget();
        }
    }

    LoadInstalledThread(AppManagerModule appManagerModule) {
        super();
        module = appManagerModule;
    }
}
