/*
 * Lazily creates one shared Handler on the main looper, synchronised so that concurrent first
 * calls get the same instance.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.os.Handler;
import android.os.Looper;

public final class BackgroundHandlers {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
