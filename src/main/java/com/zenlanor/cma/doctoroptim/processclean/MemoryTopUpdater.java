/*
 * Runs on the UI thread after a memory read and animates the fragment to the percent just stored.
 */
package com.zenlanor.cma.doctoroptim.processclean;

/**
 * 更新百分比显示
 */
final class MemoryTopUpdater implements Runnable {
    final MemoryTopFragment fragment;

    MemoryTopUpdater(MemoryTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.updatePercent(fragment.percent);
    }
}
