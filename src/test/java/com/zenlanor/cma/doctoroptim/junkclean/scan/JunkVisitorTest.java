/*
 * Feeds seven matches to each of the log, temp-file and empty-folder visitors sharing one
 * JunkScanner, then a null to each. It records the item count of every ScanResult the scanner's
 * handler receives. The expected counts show that each visitor posts a batch of five and carries
 * the remaining two into a final batch sent on the null.
 */
package com.zenlanor.cma.doctoroptim.junkclean.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.zenlanor.cma.doctoroptim.junkclean.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkVisitorTest {
    @Test
    public void sixthMatchIsKeptInTheNextBatch() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JunkScanner owner = new JunkScanner(activity, activity.getSupportFragmentManager());
        final List<Integer> batches = new ArrayList<Integer>();
        // The handler only records batch sizes and runs on the main looper, so nothing is recorded
        // until the looper idles.
        owner.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                batches.add(((ScanResult) msg.obj).items.size());
            }
        };
        // The visitors append to these owner lists, so each must exist before the first match.
        owner.logItems = new ArrayList();
        owner.tempFileItems = new ArrayList();
        owner.emptyDirItems = new ArrayList();
        LogFileVisitor logs = new LogFileVisitor(owner);
        TempFileVisitor temps = new TempFileVisitor(owner);
        EmptyDirVisitor dirs = new EmptyDirVisitor(owner);
        File root = Environment.getExternalStorageDirectory();
        for (int i = 0; i < 7; i++) {
            logs.handle(new File(root, i + ".log"));
            temps.handle(new File(root, i + ".tmp"));
            dirs.handleDirectory(new File(root, "empty" + i));
        }
        // A null marks the end of input and sends whatever is still pending.
        logs.handle(null);
        temps.handle(null);
        dirs.handleDirectory(null);
        shadowOf(Looper.getMainLooper()).idle();
        // For each visitor, 7 = 5 sent during the loop + 2 sent on the null, arriving in visitor
        // order.
        assertEquals("[5, 5, 5, 2, 2, 2]", batches.toString());
    }
}
