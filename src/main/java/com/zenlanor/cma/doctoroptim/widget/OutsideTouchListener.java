/*
 * Dismisses the owning BasePopup's window when a touch lands outside it and reports that touch as
 * consumed; any other touch returns false, so normal dispatch goes on.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.view.MotionEvent;
import android.view.View;

final class OutsideTouchListener implements View.OnTouchListener {

	final BasePopup owner;

	OutsideTouchListener(BasePopup popup) {
		owner = popup;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		boolean consumed;
		// A touch outside the popup dismisses it and is consumed.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.popupWindow.dismiss();
			consumed = true;
		} else {
			consumed = false;
		}
		return consumed;

	}
}
