/*
 * Three actions: two clean animations and opening the app manager.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

/**
 * Clicks in the bottom fragment's sections.
 */
public interface ExaminationItemListener {
	void showRamCleanAnimation();

	void showJunkCleanAnimation();

	void openAppManager();
}
