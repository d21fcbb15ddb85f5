package com.zenlanor.cma.doctoroptim.junkclean;

/**
 * Clicks on the clear button while it reads cancel, delete or finish.
 */
public interface ClearCallback {
    public void onClearCancel();

    public void onClearRequested();

    public void onClearFinish();
}
