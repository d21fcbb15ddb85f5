package com.zenlanor.cma.doctoroptim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.util.Logger;

/**
 * Broadcast receiver for connectivity changes; it only logs the received action.
 */
public class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing besides the action is read from the intent, and no state changes.
        Log.v(Logger.tag, "onReciever:ConnectivityChangeBroadcastReceiver:" + intent.getAction());
    }

}
