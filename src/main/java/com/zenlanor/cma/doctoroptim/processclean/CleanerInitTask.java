/*
 * Creates the widget cleaner's memory reader and records the available memory at that moment in
 * initialMemory. The reader has to be assigned before getAvailMem is called on it.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import com.zenlanor.cma.doctoroptim.util.MemoryReader;

final class CleanerInitTask implements Runnable {
    final OneKeyWidgetCleaner cleaner;

    CleanerInitTask(OneKeyWidgetCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
	public final void run() {
        cleaner.memoryMonitor = MemoryReader.create(cleaner);
        cleaner.initialMemory = cleaner.memoryMonitor.getAvailMem();
    }
}
