/*
 * Turns worker-thread messages into ModuleCallback calls on the Looper of the thread that created
 * the handler. Code 20 means the APK scan has ended, 6 that the installed list is ready, and 1 a
 * scanned path carried in obj. Other codes, and every message that arrives while callback is null,
 * are ignored.
 */
package com.zenlanor.cma.doctoroptim.appmanager.module;

import android.os.Handler;
import android.os.Message;

final class ModuleHandler extends Handler {

    final AppManagerModule module;

    ModuleHandler(AppManagerModule appManagerModule) {
        super();
        module = appManagerModule;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (module.callback != null) {
            switch (message.what) {
                default:
                    break;
                case 20:
                    module.callback.onApkScanFinished();
                    return;
                case 6:
                    module.callback.onInstalledLoaded();
                    // falls through: the path callback is also notified
                case 1:
                    module.callback.onScanPath((String) message.obj);
                    return;
            }
            return;
        }
    }
}
