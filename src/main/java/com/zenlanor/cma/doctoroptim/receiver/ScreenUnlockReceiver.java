package com.zenlanor.cma.doctoroptim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.util.DailySignTask;

/**
 * This Receiver is used to run the daily sign task.
 * 
 * <p> 
 * Every time this receiver is triggered, the daily sign task is executed.
 *
 */
public class ScreenUnlockReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Log.v("OP", "onReceive:" + intent.getAction());
        // Runs on every broadcast this receiver gets, whatever the action. The action is only
        // logged.
        DailySignTask.execute();
    }
}
