package com.zenlanor.cma.doctoroptim.processclean.adapter;

import com.zenlanor.cma.doctoroptim.processclean.running.RunningApp;

/**
 * Receives the RunningApp whose row's click view was tapped, through ItemClickListener.
 */
public interface SelectionListener {
	void onItemSelected(RunningApp item);
	
}
