/*
 * Callbacks for scan progress text and for each clean step.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

/**
 * Told by the scans and by ProcessCleanManager; onMessage may come from any thread.
 */
public interface ExaminationActionListener {
	void onMessage(String message);

	void onCleanStep();
}
