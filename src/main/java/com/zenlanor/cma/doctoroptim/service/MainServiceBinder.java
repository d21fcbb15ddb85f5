package com.zenlanor.cma.doctoroptim.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Service-side IMainService. runningApps stays null until the handler's first scan fills it and is
 * never rescanned after that.
 */
public final class MainServiceBinder extends MainServiceStub {

    private Handler handler = new RefreshHandler(this);
    volatile ArrayList runningApps;
    Context context;

    public MainServiceBinder(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final Bundle getRunningApps() {

        Bundle bundle = null;

        if (runningApps != null) {
            bundle = new Bundle();
            bundle.putSerializable("running_app", runningApps);
        }

        return bundle;
    }

    @Override
    public final void setPollInterval(int interval) {

    }

    @Override
    public final void registerCallback(ICallback callback) {

    }

    @Override
    public final void refresh() {
        // Schedules a scan only while none has finished; message 1 is handled after 100 ms on the
        // looper of the thread that built this binder.
        if (runningApps == null) {
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

}
