/*
 * Runs OptiMainActivity's delayed work. Message 0 asks the controller to add both launcher
 * shortcuts, and any other message refreshes the gauges. A refresh fills the big gauge and the
 * result text from a storage memory snapshot and fills the small gauge from meminfo. It then
 * flushes the analytics agent and shows each point image when its percent reaches 90.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.util.MemoryReader;
import com.zenlanor.cma.doctoroptim.util.MemorySnapshot;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.util.StorageUtils;

final class MainUpdateHandler extends Handler {
	final OptiMainActivity activity;

	MainUpdateHandler(OptiMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		int msgWhat = msg.what;
		
		if (msgWhat == 0) {
			activity.controller.addInstallShortcut();
			activity.controller.addOneKeyShortcut();
		} else {
			MemorySnapshot snapshot = StorageUtils.getMemorySnapshot(activity);
			activity.totalMemory = snapshot.total;
			// usedMemory holds total minus available. For example, total 2000 and available 500
			// give 1500, which is 75%.
			activity.usedMemory = snapshot.total - snapshot.available;
			int percentage = (int) (activity.usedMemory * 100.0 / activity.totalMemory);

			MemoryReader memoryReader = MemoryReader.create(activity);
			memoryReader.readMemInfo();
			// Computed in double and then truncated, so totalMem 4000 and availMem 1000 give 75.
			int memoryPercentage = (int) ((double) (memoryReader.totalMem - memoryReader.availMem) / (double) memoryReader.totalMem * 100);

			activity.topFragment.setBigProgress(percentage);
			activity.topFragment.setSmallProgress(memoryPercentage);
			activity.topFragment.setBigResult(FileSizeFormatter.formatSize(activity.usedMemory) + "/" + FileSizeFormatter.formatSize(activity.totalMemory));

			// statistics is set in onCreate before any of these messages is posted, so it is
			// non-null here.
			activity.statistics.flush();

			ImageView rubbishPoint = (ImageView) activity.findViewById(R.id.iv_rubbish_clean_point);
			ImageView memoryPoint = (ImageView) activity.findViewById(R.id.iv_memory_clean_point);

			// The threshold is inclusive: 90 shows the image and 89 hides it.
			if (percentage >= 90) {
				rubbishPoint.setVisibility(View.VISIBLE);
			} else {
				rubbishPoint.setVisibility(View.GONE);
			}

			if (memoryPercentage >= 90) {
				memoryPoint.setVisibility(View.VISIBLE);
			} else {
				memoryPoint.setVisibility(View.GONE);
			}
		}
	}

}
