/*
 * Closes the one-key cleaner activity as the last step after its panel fade-out, calling
 * overridePendingTransition with -1 for both animations just before finish.
 */
package com.zenlanor.cma.doctoroptim.processclean;

final class FinishRunnable implements Runnable {
    final AnimationEndListener listener;

    FinishRunnable(AnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.handler.cleaner.overridePendingTransition(-1, -1);
        this.listener.handler.cleaner.finish();
    }
}
