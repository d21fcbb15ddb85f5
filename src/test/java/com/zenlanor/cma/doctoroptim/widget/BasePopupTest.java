/*
 * Checks that BasePopup puts its content window at the given coordinates with focus on the
 * content. It also checks that a menu key press closes the popup on key release, not on key press.
 */
package com.zenlanor.cma.doctoroptim.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BasePopupTest {

	@Test
	public void showsAtTheGivenPointAndAMenuKeyPressClosesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new TextView(activity);
		activity.setContentView(anchor);
		// Idling lets the anchor attach to the activity's window before the popup uses it.
		ShadowLooper.idleMainLooper();
		BasePopup popup = new BasePopup(anchor);
		LinearLayout menu = new LinearLayout(activity);
		menu.addView(new TextView(activity));
		popup.setContent(menu);
		popup.showAt(10, 20);
		ShadowLooper.idleMainLooper();
		// The content's root view is the popup window's top view, whose layout parameters carry
		// the on-screen position.
		View window = menu.getRootView();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(10, params.x);
		assertEquals(20, params.y);
		assertTrue(menu.hasFocus());

		// Only the key-down event is sent here, and the popup must still be showing afterwards.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(popup.popupWindow.isShowing());
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertFalse(popup.popupWindow.isShowing());
	}
}
