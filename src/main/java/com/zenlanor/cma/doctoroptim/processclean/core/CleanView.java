/*
 * View callbacks for the one-key optimisation: cancel, status text and finish.
 */
package com.zenlanor.cma.doctoroptim.processclean.core;

public interface CleanView {
	void onOptimizeCancelled();

	void setStatusText(String text);

	void showFinished();
}
