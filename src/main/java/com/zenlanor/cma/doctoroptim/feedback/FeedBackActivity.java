/*
 * Hosts the feedback screen by inflating the layout that holds FeedBackFragment and setting the
 * title and a send button. It implements FeedBackListener so the fragment can trigger the
 * empty-input warning. onButtonClick closes the screen on back. On send it checks the network,
 * asks the fragment to submit, and closes only when submission returned true.
 */
package com.zenlanor.cma.doctoroptim.feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragmentActivity;
import com.zenlanor.cma.doctoroptim.network.UrlBuilder;
import com.zenlanor.cma.doctoroptim.util.ToastUtil;

public class FeedBackActivity extends BaseFragmentActivity implements FeedBackListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.feed_back);
		// The fragment is declared in the layout, so it exists once setContentView has returned.
		fragment = (FeedBackFragment) getSupportFragmentManager()
				.findFragmentById(R.id.feedback);

		((TextView) findViewById(R.id.title)).setText(R.string.pop_feedback);
		
		// Both title buttons get this activity as their click listener.
		findViewById(R.id.title_back).setOnClickListener(this);
		
		ImageView rightButton = (ImageView) findViewById(R.id.title_right);
		rightButton.setBackgroundResource(R.drawable.userfeedback_send_selector);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
	}

	@Override
	public final void handleClick() {
	}

	private FeedBackFragment fragment;
	
	/**
	 * Hides the soft keyboard using the window token of the view that currently has focus.
	 */
	private void hideKeyboard() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		im.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public final void onButtonClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			hideKeyboard();
			finish();
			break;
		case R.id.title_right:
			// With no network the screen stays open and shows a short toast.
			if (UrlBuilder.isNetworkAvailable(this)) {
				// A false result means both fields were empty and the fragment has already called
				// showEmptyWarning, so the screen stays open.
				if (fragment.submitFeedback()) {
				    hideKeyboard();
					finish();
				}
			} else {
			    Toast.makeText(this, R.string.userfeedback_network_error, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public final void showEmptyWarning() {
	    Context applicationContext = getApplicationContext();
        // Any exception thrown while showing the toast is caught and ignored.
        try {
        	ToastUtil.show(applicationContext,applicationContext.getResources().getString(R.string.userfeedback_hint) );
        } catch (Exception e) {
        }
	}

}
