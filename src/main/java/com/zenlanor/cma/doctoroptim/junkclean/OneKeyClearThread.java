package com.zenlanor.cma.doctoroptim.junkclean;

/**
 * Calls OneKeyClearBottom.showStorageInfo on its own thread once it is started.
 */
final class OneKeyClearThread extends Thread {
    final OneKeyClearBottom bottom;

    OneKeyClearThread(OneKeyClearBottom bottom) {
        this.bottom = bottom;
    }

    @Override
    public final void run() {
        // This thread has no Runnable target, so super.run() does nothing.
        super.run();
        OneKeyClearBottom.showStorageInfo(bottom);
    }
}
