/*
 * Host callbacks; DoorUpListener calls bindGrid and then refreshAppList when its animation ends.
 */
package com.zenlanor.cma.doctoroptim.widget;

public interface AccelerateCallback {

	void refreshAppList();

	void initGallery();

	void bindGrid();

	void showScanResult();
}
