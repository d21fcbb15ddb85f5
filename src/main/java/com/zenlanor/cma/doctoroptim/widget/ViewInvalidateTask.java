/*
 * Posts itself again on the view while settled is false; once settled is true, the next run
 * redraws one last time and stops.
 */
package com.zenlanor.cma.doctoroptim.widget;

/**
 * Redraws the view, and again every 100 ms while its value is still moving.
 */
final class ViewInvalidateTask implements Runnable {
    final ShadowSizeView view;

    ViewInvalidateTask(ShadowSizeView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.invalidate();
        if (!view.settled) {
            view.postDelayed(this, 100L);
        }
    }
}
