/*
 * Accepts broadcasts and ignores them, because onReceive has an empty body.
 */
package com.zenlanor.cma.doctoroptim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver related with storage status.
 */
public class StorageStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
