/*
 * Drives the one-key clean on the UI thread as a message state machine over OneKeyWidgetCleaner's
 * fields. Message 4 shows the panel and starts the scale animations. Message 3 starts
 * ProcessKiller on a worker thread, which sends 0 three seconds later. Message 0 stops the spinner
 * and starts 1, which widens the back circle step by step until it can show the freed amount.
 * Message 2, sent three seconds after that, fades the panel out and ends the activity.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;

final class OneKeyHandler extends Handler {
    final OneKeyWidgetCleaner cleaner;

    OneKeyHandler(OneKeyWidgetCleaner cleaner) {
        super();
        this.cleaner = cleaner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: {
                cleaner.rotateCircle.clearAnimation();
                cleaner.rotateCircle.setVisibility(View.GONE);
                this.sendEmptyMessage(1);
                return;
            }
            case 1: {
                if (cleaner.isFinishing()) {
                    return;
                }

                int width = cleaner.backCircle.getWidth();
                // Widening stops once the circle reaches maxWidth, which onCreate clamps to the
                // room beside the launching icon.
                if (width >= cleaner.maxWidth) {
                    cleaner.cleanResult.setVisibility(View.VISIBLE);
                    cleaner.textShowLayout.setVisibility(View.VISIBLE);
                    cleaner.moreFunctionText.setVisibility(View.VISIBLE);
                    cleaner.arrowView.setVisibility(View.VISIBLE);
                    // The freed amount is current available memory minus initialMemory; zero or
                    // less shows the already-clean text and hides the more-functions link.
                    long freed = cleaner.memoryMonitor.getAvailMem() - cleaner.initialMemory;
                    if (freed <= 0) {
                        cleaner.cleanResult.setText(R.string.shortcut_have_cleanmemory);
                        cleaner.moreFunctionText.setVisibility(View.GONE);
                    } else {

                        String cleanResult = cleaner.getResources().getString(R.string.shortcut_free_memory,
                                FileSizeFormatter.formatSize(freed));
                        cleaner.cleanResult.setText(cleanResult);
                    }

                    this.sendEmptyMessageDelayed(2, 3000);
                    return;
                }

                RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams) cleaner.backCircle.getLayoutParams
                        ());
                // Each pass adds 30 px and re-sends 1 with no delay. A 100 px circle with maxWidth
                // 400 takes ten passes before the result shows.
                width += 30;
                layout.width = width;
                cleaner.backCircle.setLayoutParams(layout);
                this.sendEmptyMessage(1);
                return;
            }
            case 2: {
                OneKeyWidgetCleaner.fadeOut(cleaner.contentLayout, new AnimationEndListener(this));
                return;
            }
            case 3: {
                // "activity" is the value of Context.ACTIVITY_SERVICE. Killing runs on a new
                // thread so the process and package queries do not block this handler.
                ActivityManager manager = (ActivityManager) cleaner.getSystemService("activity");
                new Thread(new ProcessKiller(cleaner, manager)).start();
                return;
            }
            case 4: {
                cleaner.contentLayout.setVisibility(View.VISIBLE);
                cleaner.rotateCircle.setVisibility(View.VISIBLE);
                cleaner.backCircle.setVisibility(View.VISIBLE);
                cleaner.iconView.setVisibility(View.VISIBLE);
                cleaner.backCircle.startAnimation(cleaner.scaleAnim);
                cleaner.rotateCircle.startAnimation(cleaner.scaleAnim);
                cleaner.iconView.startAnimation(cleaner.scaleIconAnim);
            }
        }
    }
}
