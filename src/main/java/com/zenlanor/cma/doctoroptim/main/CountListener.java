/*
 * Callback through which MainController reports a usage percent to its owner.
 */
package com.zenlanor.cma.doctoroptim.main;

public interface CountListener {
	
	void onPointsChanged(int percent);

}
