/*
 * The main screen's bottom panel. onActivityCreated wires four entries to the base fragment's
 * click handling and keeps the circle text and the center image's clip drawable. onViewClick turns
 * each click into a delayed Message carrying the clicked view's id, which cleanHandler then
 * receives. The host activity must implement MainBottomCallback.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.app.Activity;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.base.BaseFragment;

public class MainBottomFragment extends BaseFragment{
	ClipDrawable clipDrawable;
	TextView circleText;
	private ImageView centerFillImage;
    MainBottomCallback hostActivity;
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // MainBottomCallback.
        hostActivity = (MainBottomCallback) activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_bottom_fragment, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	 findView(R.id.rubbish_clean).setOnClickListener(this);
         findView(R.id.memory_clean).setOnClickListener(this);
         findView(R.id.soft_manager).setOnClickListener(this);
         findView(R.id.about_us).setOnClickListener(this);
         circleText = (TextView)findView(R.id.text_in_circle);
         centerFillImage = (ImageView) findView(R.id.opti_center_fill_clip);
         // The image's drawable must be a ClipDrawable, or this cast throws ClassCastException.
         clipDrawable = (ClipDrawable) centerFillImage.getDrawable();
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	((ClipDrawable)clipDrawable).setCallback(null);
    }
    
    @Override
    protected final void onViewClick(View v) {
        // Every click uses the same what value, so removeMessages below can drop any pending
        // click, whichever button it came from.
        int what = 0;
        // The view id travels in arg1 so the handler can tell which of the four entries was
        // pressed.
        int arg = v.getId();
        
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg;
        // Only the last click within 50 ms is handled.
        cleanHandler.removeMessages(what);
        cleanHandler.sendMessageDelayed(msg, 50L);
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
    }
    
    int clickState;
    private Handler clickHandler = new ClickStateHandler(this);

    /**
     * Receives the delayed click messages posted by onViewClick.
     */
    private Handler cleanHandler = new ClickLaunchHandler(this);
}
