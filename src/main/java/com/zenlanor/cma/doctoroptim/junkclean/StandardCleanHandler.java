package com.zenlanor.cma.doctoroptim.junkclean;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.zenlanor.cma.doctoroptim.util.SizeFormatter;

final class StandardCleanHandler extends Handler {
    final JunkCleanStandardFragment fragment;

    StandardCleanHandler(JunkCleanStandardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // shrinkStep becomes the number of pixels taken off the board per message 3. With a
                // step of 30, a 100 px board goes 70, 40, 10, 0.
                fragment.shrinkStep = SizeFormatter.dipToPx(fragment.appContext, 30.0F);
                sendEmptyMessage(3);
                JunkCleanStandardFragment.updateOneKeyText(fragment);
                break;
            case 1:
                // The scan starts, so cleaning is blocked until message 2 turns it back on.
                fragment.canClean = false;
                fragment.dataBoard.startScan();
                fragment.host.startScan();
                break;
            case 2:
                fragment.canClean = true;
                // Runs 300 ms after the board has collapsed. It turns cleaning back on and opens
                // tempGroup.
                fragment.listView.expandGroup(fragment.tempGroup.type);
                break;
            case 3:
                // Shrinks the board step by step until it has collapsed.
                int boardHeight = fragment.dataBoard.getHeight();

                if (boardHeight <= 0) {
                    // The board has collapsed, so the shrink loop stops here and sends no further
                    // message 3.
                    sendEmptyMessageDelayed(2, 300L);
                    break;
                }

                ViewGroup.LayoutParams params = fragment.dataBoard.getLayoutParams();
                if (boardHeight > fragment.shrinkStep) {
                    params.height = boardHeight - fragment.shrinkStep;
                } else {
                    // The last step clamps to zero rather than going negative.
                    params.height = 0;
                }

                fragment.dataBoard.setLayoutParams(params);
                // Each step queues the next one with no delay, until the height read above is
                // zero.
                sendEmptyMessage(3);
        }
    }
}
