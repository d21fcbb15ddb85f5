/*
 * An AlertDialog.Builder with two shortcuts: setContentView sets a custom view, and the
 * one-argument setNegativeButton adds a negative button with no listener of its own.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * The app's dialogs: each button calls its listener, if any, and then closes the dialog.
 */
public class DialogBuilder extends AlertDialog.Builder {

	public DialogBuilder(Context context) {
		super(context);
	}

	public void setContentView(View view) {
		setView(view);
	}

	public void setNegativeButton(CharSequence text) {
		setNegativeButton(text, null);
	}
}
