package com.zenlanor.cma.doctoroptim.junkclean;

/**
 * Hooks for the start, the progress and the end of a clearing run.
 */
public interface ClearCallback {
    public void onClearStart();

    public void onClearProgress();

    public void onClearFinish();
}
