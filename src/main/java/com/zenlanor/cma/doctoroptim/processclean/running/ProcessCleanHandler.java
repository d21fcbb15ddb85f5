package com.zenlanor.cma.doctoroptim.processclean.running;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Forwards presenter messages to the listener: 6 loaded, 9 clean done, 31 list changed, 32 one app
 * killed, 17 scan done. With no listener, every message is dropped.
 */
final class ProcessCleanHandler extends Handler {
    final ProcessCleanPresenter presenter;

    ProcessCleanHandler(ProcessCleanPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (presenter.listener != null) {
            switch (msg.what) {
            // 初次载入可见应用列表
                case 6:
                    presenter.listener.onAppsLoaded();
                    break;
                // 清理完成
                case 9: {
                    Object object = msg.obj;
                    if (object != null && object instanceof List) {
                        List killApps = (List) object;
                        // removeAll relies on RunningApp.equals, so killed apps are matched by
                        // package name. The lock waits out a memory scan still using the list.
                        synchronized (presenter.runningApps) {
                            presenter.runningApps.removeAll(killApps);
                        }
                        presenter.listener.onListChanged();
                    }
                    // Fires even when obj is not a list.
                    presenter.listener.onCleanFinished();
                }
                    break;
                // 更新应用列表
                case 31:
                    presenter.listener.onListChanged();
                    break;
                // 单个 应用清理完成
                case 32: {
                    Object object = msg.obj;
                    if (object != null && object instanceof RunningApp) {
                        RunningApp app = (RunningApp) object;
                        // Memory is released only if the app was still listed, so a repeated
                        // message for the same app releases nothing. The lock waits out a memory
                        // scan still using the list, so the app's measured memory is released.
                        synchronized (presenter.runningApps) {
                            if (presenter.runningApps.remove(app)) {
                                presenter.listener.onListChanged();
                                presenter.cleaner.releaseMemory(app);
                            }
                        }
                    }
                    // Reported after every single kill, whether or not anything was removed.
                    presenter.listener.onScanFinished(false);
                }
                    break;
                // 扫描完毕
                case 17:
                    presenter.listener.onScanFinished(false);
                    break;
            }
        }
    }
}
