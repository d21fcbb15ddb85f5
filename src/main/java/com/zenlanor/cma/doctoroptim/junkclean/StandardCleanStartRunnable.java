/*
 * Posted to the UI thread by StandardCleanTask before deletion starts; it calls checkAllGroups on
 * the fragment.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

final class StandardCleanStartRunnable implements Runnable {
    final StandardCleanTask task;

    StandardCleanStartRunnable(StandardCleanTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        JunkCleanStandardFragment.checkAllGroups(task.fragment);
    }
}
