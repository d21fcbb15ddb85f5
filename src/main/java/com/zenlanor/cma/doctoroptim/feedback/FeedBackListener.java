/*
 * Callback that the feedback fragment's host implements to show the empty-input warning.
 */
package com.zenlanor.cma.doctoroptim.feedback;

public interface FeedBackListener {
	public void showEmptyWarning();
}
