/*
 * Collects feedback text and an email address and sends them to NetworkService as a
 * started-service intent. onAttach takes the host activity as its FeedBackListener.
 * onActivityCreated finds the views through the activity, wires the text watcher and the clear
 * button, links the inner scroll view to the outer one, and colours part of the connect info. The
 * host calls submitFeedback, which warns through the listener and returns false when both fields
 * are empty.
 */
package com.zenlanor.cma.doctoroptim.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragment;
import com.zenlanor.cma.doctoroptim.network.NetworkService;
import com.zenlanor.cma.doctoroptim.widget.InnerScrollView;

public class FeedBackFragment extends BaseFragment {
	/**
	 * These three views are package-private because FeedBackTextWatcher reads them directly.
	 */
	EditText contentEdit;
	TextView limitText;
	ImageView clearButton;
	
	private EditText mailEdit;
	private ScrollView scrollView;
	private InnerScrollView innerScroll;
	private TextView connectInfo;
	
	/**
	 * The watcher holds this fragment and updates the clear button and the counter on every
	 * content change.
	 */
	private TextWatcher watcher = new FeedBackTextWatcher(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.feed_back_fragment, container,	false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	protected final void handleClick(View view) {
		switch (view.getId()) {
		case R.id.iv_delete:
			// Clearing the content fires the watcher, which hides the clear button and the counter
			// again.
			contentEdit.setText(null);
			break;
		}
	}

	private FeedBackListener listener;
	
	public final boolean submitFeedback() {
		String content = contentEdit.getText().toString();
		String email = mailEdit.getText().toString();
		// Submission stops only when both fields are empty; content alone or an email alone is
		// still sent.
		if (TextUtils.isEmpty(content) && TextUtils.isEmpty(email)) {
			listener.showEmptyWarning();
			return false;
		}

		// The service is started with action action_feedback and the two texts as extras. A true
		// result means the request was handed to the service, not that it was delivered.
		Intent intent = new Intent(activity, NetworkService.class);
		intent.setAction("action_feedback");
		intent.putExtra("feedback_content", content);
		intent.putExtra("feedback_email", email);
		activity.startService(intent);
		
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    // findView searches the activity's hierarchy, so these lookups rely on the fragment's view
	    // already being attached when onActivityCreated runs.
	    contentEdit = (EditText) findView(R.id.userfeedback_content);
        contentEdit.addTextChangedListener(watcher);
        
        mailEdit = (EditText) findView(R.id.userfeedback_mail_address);
        
        clearButton = (ImageView) findView(R.id.iv_delete);
        clearButton.setOnClickListener(this);
        
        limitText = (TextView) findView(R.id.text_limit);
        connectInfo = (TextView) findView(R.id.userfeedback_pc_connect_info);
        scrollView = (ScrollView) findView(R.id.userfeedback_scrollview);
        innerScroll = (InnerScrollView) findView(R.id.userfeedback_content_scroll_view);
        // The inner scroll view is given a reference to the outer scroll view it sits in.
        innerScroll.outerScrollView = scrollView;
        
        // Colour the part from "bbs" up to the end of "com" in the connect info.
        String connectInfoString = connectInfo.getText().toString();
        // "bbs" must be present and the first "com" must end at or after it, or substring throws.
        // For example, with "see bbs.x.com ok": bbsStart 4, "com" at 10, comEnd 13, second
        // "bbs.x.com".
        int bbsStart = connectInfoString.indexOf("bbs");
        int comEnd = connectInfoString.indexOf("com") + 3;
        String first = connectInfoString.substring(0, bbsStart);
        String second = connectInfoString.substring(bbsStart, comEnd);
        String third = connectInfoString.substring(comEnd, connectInfoString.length());
        // The first and third parts also pass through Html.fromHtml, so any markup-like text in
        // them is parsed as well.
        connectInfoString = first + "<font color=#2ba28d>" + second + "</font>" + third;
        
        connectInfo.setText(Html.fromHtml(connectInfoString));
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement FeedBackListener, or this cast throws
		// ClassCastException.
		listener = (FeedBackListener)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
