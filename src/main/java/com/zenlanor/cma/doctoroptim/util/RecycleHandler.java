/*
 * Any message, whatever its content, recycles the owner's bitmaps on the thread whose Looper the
 * handler was created with.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.os.Handler;
import android.os.Message;

final class RecycleHandler extends Handler {
    final BitmapCache owner;

    RecycleHandler(BitmapCache owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.recycleBitmaps();
    }
}
