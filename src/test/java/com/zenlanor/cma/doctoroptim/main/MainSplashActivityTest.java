/*
 * Checks three things about the splash: it shows the version, it finishes itself about two seconds
 * after start through a pending handler message, and back cancels that message and finishes at
 * once.
 */
package com.zenlanor.cma.doctoroptim.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainSplashActivityTest {

	@Test
	public void showsVersionAndClosesAfterTwoSeconds() {
		MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
		assertEquals("1.0", ((TextView) splash.findViewById(R.id.version)).getText().toString());
		// At 1900 ms the close is still pending; another 200 ms passes the two-second mark.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertFalse(splash.isFinishing());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backDropsThePendingClose() throws Exception {
		MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
		// The private handler is read by reflection to check that message 0, the delayed close, is
		// queued and then removed by back.
		Field field = MainSplashActivity.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(splash);
		assertTrue(handler.hasMessages(0));
		splash.onBackPressed();
		assertFalse(handler.hasMessages(0));
		assertTrue(splash.isFinishing());
	}
}
