/*
 * Posted by ClearConfirmListener; when the UI handler runs it, it calls the fragment's
 * startCleaning.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

final class ClearConfirmRunnable implements Runnable {
    final ClearConfirmListener listener;

    ClearConfirmRunnable(ClearConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.startCleaning();
    }
}
