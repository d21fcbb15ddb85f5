/*
 * Unlike ArcProgressListener, it has no start callback, only per-frame progress.
 */
package com.zenlanor.cma.doctoroptim.widget;

/**
 * Told by {@link MyCircleArc} on every frame it draws.
 */
public interface CircleListener {
    void onProgressChanged(int progress);
}
