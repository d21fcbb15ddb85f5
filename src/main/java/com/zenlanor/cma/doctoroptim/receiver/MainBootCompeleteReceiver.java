/*
 * Logs the action of each broadcast it receives and does nothing else with it.
 */
package com.zenlanor.cma.doctoroptim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.util.Logger;

public class MainBootCompeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(Logger.tag, "onReceive:" + intent.getAction());
    }

}
