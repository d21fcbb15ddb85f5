package com.zenlanor.cma.doctoroptim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.util.DailySignTask;
import com.zenlanor.cma.doctoroptim.util.Logger;

/**
 * This Receiver is used to run the daily sign task
 * when the "daily_sign" action is received.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(Logger.tag, "onReceive:" + intent.getAction());
        String action = intent.getAction();
        // Only the "daily_sign" action runs the task. A null or empty action is ignored after
        // being logged.
        if (!TextUtils.isEmpty(action) && action.equals("daily_sign")) {
            DailySignTask.execute();
        }
    }

}
