/*
 * Lazy singleton whose bitmaps exist only between init and release. init returns the cache for
 * chaining and decodes only once; release recycles and nulls the bitmaps, so a later init decodes
 * again. The getters are not synchronised and need init to have run.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.main.MainApplication;

/**
 * Shared bitmaps of the digits 0-9 and the dot, decoded by init and recycled by release.
 */
public final class DigitBitmapCache {

    /**
     * The index matches the digit, so getBitmap(7) returns the bitmap decoded from digit_7.
     */
    private static final int[] DIGITS = { R.drawable.digit_0, R.drawable.digit_1, R.drawable.digit_2,
            R.drawable.digit_3, R.drawable.digit_4, R.drawable.digit_5, R.drawable.digit_6, R.drawable.digit_7,
            R.drawable.digit_8, R.drawable.digit_9 };

    private static DigitBitmapCache instance = null;

    private Bitmap[] digitBitmaps = null;

    private Bitmap dotBitmap = null;

    private DigitBitmapCache() {
    }

    public static synchronized DigitBitmapCache getInstance() {
        if (instance == null) {
            instance = new DigitBitmapCache();
        }
        return instance;
    }

    public synchronized DigitBitmapCache init() {
        // Bitmaps are decoded only when absent, so repeated init calls decode nothing.
        if (digitBitmaps == null) {
            Resources resources = MainApplication.getInstance().getApplicationContext().getResources();
            digitBitmaps = new Bitmap[DIGITS.length];
            for (int i = 0; i < DIGITS.length; i++) {
                digitBitmaps[i] = BitmapFactory.decodeResource(resources, DIGITS[i]);
            }
            dotBitmap = BitmapFactory.decodeResource(resources, R.drawable.digit_dot);
        }
        return this;
    }

    /**
     * digit must be 0 to 9 and init must have run; bitmaps returned before release must not be
     * drawn after it.
     */
    public Bitmap getBitmap(int digit) {
        return digitBitmaps[digit];
    }

    public Bitmap getDotBitmap() {
        return dotBitmap;
    }

    public synchronized void release() {
        // A second release finds null and does nothing.
        if (digitBitmaps != null) {
            for (Bitmap bitmap : digitBitmaps) {
                bitmap.recycle();
            }
            dotBitmap.recycle();
            digitBitmaps = null;
            dotBitmap = null;
        }
    }
}
