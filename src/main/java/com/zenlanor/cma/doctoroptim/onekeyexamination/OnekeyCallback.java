/*
 * Three actions, one for each caption the button can show.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

/**
 * The top fragment's button, by its caption.
 */
public interface OnekeyCallback {
	void onStopClick();

	void onOptimizeClick();

	void onCompleteClick();
}
