/*
 * About screen: sets the title, shows the back control and fills the version line with the version
 * name that SizeFormatter reads.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseActivity;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;

public class AboutActivity extends BaseActivity {

	@Override
	public final void handleClick() {
		// Finishes the activity at once whenever handleClick() is called.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_about);
		((TextView) findViewById(R.id.title)).setText(R.string.main_setting_about);
		View back = findViewById(R.id.title_back);
		back.setVisibility(View.VISIBLE);
		// The activity itself is the listener, so clicks on the back view arrive in this
		// activity's onClick.
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.main_about_version,
				SizeFormatter.getVersionName(this)));
	}
}
