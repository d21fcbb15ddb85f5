/*
 * Base for plain activities. It removes the title bar, reports pause and resume to the Umeng
 * analytics agent, and sends every click to the abstract handleClick.
 */
package com.zenlanor.cma.doctoroptim.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		// The clicked view is not passed on, so a subclass that listens on several views cannot
		// tell them apart here.
		handleClick();
	}
	
	public abstract void handleClick();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature must come before any content is added, so subclasses have to call
    	// super.onCreate before setContentView.
    	super.onCreate(savedInstanceState);
    	//To remove title bar.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
	
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);    // umeng
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);    // umeng
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
