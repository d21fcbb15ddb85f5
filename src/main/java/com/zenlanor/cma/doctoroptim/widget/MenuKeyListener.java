package com.zenlanor.cma.doctoroptim.widget;

import android.view.KeyEvent;
import android.view.View;

/** 菜单键监听器 */
final class MenuKeyListener implements View.OnKeyListener {
	final BasePopup owner;

	MenuKeyListener(BasePopup popup){
		owner = popup;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event){
		// Down and up both arrive, so one press sets menuKeyPressed and then
		// dismisses the popup. Other keys pass through.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			if(owner.menuKeyPressed){
				owner.popupWindow.dismiss();
				owner.menuKeyPressed = false;
			}else{
				owner.menuKeyPressed = true;
			}
			return true;
		}
		return false;
	}
}
