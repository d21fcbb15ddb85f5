/*
 * Holds one process-wide stop flag, volatile so that worker threads see its updates.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

final class ExaminationState {
	/**
	 * Set when the user stops the examination; the scan threads end at their next step.
	 */
	static volatile boolean stopped = false;
}
