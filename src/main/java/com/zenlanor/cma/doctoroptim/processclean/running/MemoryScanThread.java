/*
 * Measures the memory of each listed running app on a background thread, adds it to the cleaner's
 * total PSS, sorts the list with MemoryComparator and then reports the finished scan to the
 * listener. It relies on the list and the ActivityManager being set on the presenter before the
 * thread starts. It holds the list's lock for the whole measuring and sorting pass.
 */
package com.zenlanor.cma.doctoroptim.processclean.running;

import android.os.Debug;

import com.zenlanor.cma.doctoroptim.util.FallbackSorter;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

import java.util.Collections;

final class MemoryScanThread extends Thread {
    final ProcessCleanPresenter presenter;

    MemoryScanThread(ProcessCleanPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void run() {
        if (presenter.runningApps == null)
            return;
        presenter.cleaner.totalPss = 0L;
        // The list is held while it is measured and sorted, so a kill handled meanwhile waits
        // and does not change it underneath.
        synchronized (presenter.runningApps) {
            for (int j = 0; j < presenter.runningApps.size(); j++) {
                RunningApp app = (RunningApp) presenter.runningApps.get(j);
                // Apps that already have a measured size are added to the total but not queried
                // again.
                if (app == null || app.memory > 0) {
                    presenter.cleaner.totalPss += app.memory;
                    continue;
                }

                int length = app.getPids().size();
                int[] pids = new int[length];
                for (int i = 0; i < length; i++) {
                    pids[i] = (Integer) app.getPids().get(i);
                }

                Debug.MemoryInfo[] memoryInfos = presenter.activityManager
                        .getProcessMemoryInfo(pids);
                if (memoryInfos == null)
                    continue;
                int count = memoryInfos.length;

                long total[] = new long[3];
                for (int i = 0; i < count; i++) {
                    Debug.MemoryInfo mInfo = memoryInfos[i];
                    total[0] += mInfo.nativePss;
                    total[1] += mInfo.dalvikPss;
                    total[2] += mInfo.getTotalPss();
                }

                // getTotalPss is in kilobytes, and shifting by 10 gives bytes: 2048 kB becomes
                // 2,097,152.
                app.memory = total[2] << 10;
                app.memorySize = FileSizeFormatter.formatSize(app.memory);

                presenter.cleaner.totalPss += app.memory;
            }

            try {
                Collections.sort(presenter.runningApps, new MemoryComparator());
            } catch (Exception e) {
                // If the standard sort throws, the list is sorted again with FallbackSorter and
                // the same comparator.
                FallbackSorter sort = new FallbackSorter();
                sort.sort(presenter.runningApps, new MemoryComparator());
            }
        }
        // The listener is called from this worker thread, not through the presenter's handler.
        presenter.listener.onScanFinished(true);
    }
}
