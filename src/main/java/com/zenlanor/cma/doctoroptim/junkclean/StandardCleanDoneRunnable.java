/*
 * Posted to the UI thread by StandardCleanTask after the deletions to show the fragment's result
 * view.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

final class StandardCleanDoneRunnable implements Runnable {
    final StandardCleanTask task;

    StandardCleanDoneRunnable(StandardCleanTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        JunkCleanStandardFragment.showResultView(task.fragment);
    }
}
