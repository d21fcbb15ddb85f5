package com.zenlanor.cma.doctoroptim.junkclean;

/**
 * Calls OneKeyClearBottom.showStorageInfo on its own thread once it is started.
 */
final class OneKeyClearThread extends Thread {
    final OneKeyClearBottom bottom;

    private OneKeyClearThread(OneKeyClearBottom bottom) {
        this.bottom = bottom;
    }

    // Package-visible entry to the private constructor.
    OneKeyClearThread(OneKeyClearBottom bottom, byte unused) {
        this(bottom);
    }

    @Override
    public final void run() {
        // This thread has no Runnable target, so super.run() does nothing.
        super.run();
        OneKeyClearBottom.showStorageInfo(bottom);
    }
}
