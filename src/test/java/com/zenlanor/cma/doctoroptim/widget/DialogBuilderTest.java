package com.zenlanor.cma.doctoroptim.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

	@Test
	public void buttonsRunTheirListenerAndCloseTheDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] confirmed = new boolean[1];
		TextView content = new TextView(activity);
		DialogBuilder builder = new DialogBuilder(activity);
		builder.setTitle("Delete");
		builder.setContentView(content);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmed[0] = true;
			}
		});
		builder.setNegativeButton("Cancel");
		Dialog dialog = builder.create();
		dialog.show();
		assertTrue(content.isShown());
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(confirmed[0]);
		assertFalse(dialog.isShowing());

		dialog.show();
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}
}
