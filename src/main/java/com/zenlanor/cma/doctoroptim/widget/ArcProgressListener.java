/*
 * onStart comes through ArcAnimationListener when the arc's animation begins.
 */
package com.zenlanor.cma.doctoroptim.widget;

/**
 * Told by {@link CustomCircleArc} when its animation starts and on every frame it draws.
 */
public interface ArcProgressListener {
	void onStart();

	void onProgressChanged(int progress);
}
