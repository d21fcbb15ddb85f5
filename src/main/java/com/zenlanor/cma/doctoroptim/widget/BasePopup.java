/*
 * Wraps a focusable, outside-touchable PopupWindow sized to its content, with a transparent
 * background. showAt calls createContent each time first, so an override can build the view and
 * pass it to setContent, which adds the Menu-key listener before installing it. The listeners hold
 * this popup so they can dismiss it.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A menu popup shown at window coordinates over its anchor's window. The content is built by
 * createContent when the popup is shown; Menu or a touch outside closes it.
 */
public class BasePopup {
	protected final View anchorView;
	PopupWindow popupWindow;
	boolean menuKeyPressed;

	public BasePopup(View anchorView) {
		this.anchorView = anchorView;
		popupWindow = new PopupWindow(anchorView.getContext());
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setTouchInterceptor(new OutsideTouchListener(this));
	}

	protected void createContent() {
	}

	public void setContent(ViewGroup content) {
		// The content must be focusable to receive key events for its Menu-key listener.
		content.setFocusableInTouchMode(true);
		content.setOnKeyListener(new MenuKeyListener(this));
		popupWindow.setContentView(content);
	}

	public void showAt(int x, int y) {
		createContent();
		// LEFT | TOP gravity makes x and y offsets from the window's top-left corner; the anchor
		// only supplies the window.
		popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
