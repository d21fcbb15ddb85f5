/*
 * Lazily decodes drawable resources into bitmaps, scales them to screen- or resource-derived
 * sizes, and keeps one copy of each in a process-wide singleton. Each getter decodes on first use,
 * or again after its bitmap has been recycled, and returns null if decoding runs out of memory.
 * The sizes come from separate calls that must run first: getMainPercentWidth fills dimens for the
 * circle bitmaps, updateScreenSize sets screenWidth and scaledCircleSize for the scan bitmaps, and
 * getOneKeyCircleWidth loads the width for the rotate bitmaps. recycleBitmaps, reached through
 * release or RecycleHandler, frees every cached bitmap so the next getter call reloads it.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.main.MainApplication;

public final class BitmapCache {

    private static BitmapCache instance = null;

    /**
     * Pixel sizes loaded from resources: index 0 is the big width and index 1 the small width. The
     * array stays null until getMainPercentWidth runs.
     */
    public static int[] dimens;

    private Bitmap afterScanBitmap;
    private Bitmap beforeScanBitmap;
    private Bitmap highlightBitmap;
    /**
     * Height of the scan bitmaps, scaled from 400 px at a 720 px reference width. It is zero until
     * updateScreenSize runs.
     */
    public static int scaledCircleSize = 0;
    private Handler recycleHandler = new RecycleHandler(this);

    /**
     * Loads both dimensions on the first call only and reuses them afterwards; true returns the
     * big width and false the small one.
     */
    public static int getMainPercentWidth(boolean bigOrSmall) {
        if (dimens == null) {
            dimens = new int[2];
            dimens[0] = MainApplication.getInstance().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.main_percent_big_width);
            dimens[1] = MainApplication.getInstance().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.main_percent_small_width);
        }
        final int result;
        if(bigOrSmall) {
            result = dimens[0];
        } else {
            result = dimens[1];
        }
        return result;
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private Bitmap largeCircleBitmap;
    private Bitmap smallCircleBitmap;
    private BitmapCache(){}
    private Bitmap spareBitmap;

    public static int screenWidth = 0;

    public static void updateScreenSize() {
        screenWidth = SizeFormatter.getScreenWidth(MainApplication.getInstance().getApplicationContext());
        // Example: a 1080 px screen gives 400 * (1080 / 720) = 600, and a 720 px screen gives
        // exactly 400; the int cast drops any fraction.
        scaledCircleSize = (int) (400f * ((screenWidth * 1.0f) / 720f));
    }

    /**
     * Recycles and nulls all eight cached bitmaps, skipping any that are already null, then
     * requests a garbage collection so the native pixel memory can be reclaimed.
     */
    final void recycleBitmaps() {
        if (beforeScanBitmap != null) {
            beforeScanBitmap.recycle();
            beforeScanBitmap = null;
        }
        if (afterScanBitmap != null) {
            afterScanBitmap.recycle();
            afterScanBitmap = null;
        }
        if (highlightBitmap != null) {
            highlightBitmap.recycle();
            highlightBitmap = null;
        }
        if (largeCircleBitmap != null) {
            largeCircleBitmap.recycle();
            largeCircleBitmap = null;
        }
        if (smallCircleBitmap != null) {
            smallCircleBitmap.recycle();
            smallCircleBitmap = null;
        }

        if (spareBitmap != null) {
            spareBitmap.recycle();
            spareBitmap = null;
        }

        if (rotateProgressBitmap != null) {
            rotateProgressBitmap.recycle();
            rotateProgressBitmap = null;
        }
        if (rotateTopBitmap != null) {
            rotateTopBitmap.recycle();
            rotateTopBitmap = null;
        }
        System.gc();
    }

    /**
     * Captured when the singleton is constructed, so MainApplication.getInstance() must already
     * return the application at that point.
     */
    private Context appContext = MainApplication.getInstance().getApplicationContext();
    /**
     * Reads dimens without loading it, so getMainPercentWidth must have been called earlier. True
     * yields the big-width square and false the small-width square, and each is cached in its own
     * field.
     */
    public final Bitmap getBigCircleBitmap(boolean isBig){
        try {
            if (isBig){
                if (largeCircleBitmap == null || largeCircleBitmap.isRecycled()){
                    Bitmap bigCircle =  BitmapFactory.decodeResource(appContext.getResources(), R.drawable.big_circle);
                    largeCircleBitmap = Bitmap.createScaledBitmap(bigCircle, dimens[0], dimens[0], true);
                }
                return largeCircleBitmap;
            }else{
                if (smallCircleBitmap == null || smallCircleBitmap.isRecycled()){
                    Bitmap smallCircle =  BitmapFactory.decodeResource(appContext.getResources(), R.drawable.big_circle);
                    smallCircleBitmap = Bitmap.createScaledBitmap(smallCircle, dimens[1], dimens[1], true);
                }
                return smallCircleBitmap;
            }
        } catch (OutOfMemoryError e) {
        }
        return null;
    }
    public final void release() {
        recycleBitmaps();
    }

    /**
     * Scaled to screenWidth by scaledCircleSize, so updateScreenSize must have set both to nonzero
     * values first. On OutOfMemoryError it requests a collection and returns null.
     */
    public final Bitmap getBeforeScanBitmap() {
        try {
            if (beforeScanBitmap == null || beforeScanBitmap.isRecycled()) {
                Bitmap orig = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.circuit_scan_before_state);
                beforeScanBitmap = Bitmap.createScaledBitmap(orig, screenWidth, scaledCircleSize, true);
            }
            return beforeScanBitmap;
        } catch (OutOfMemoryError oom) {
            System.gc();
        }
        return null;
    }

    /**
     * Same sizing and reuse as getBeforeScanBitmap, but an OutOfMemoryError just yields null
     * without requesting a collection.
     */
    public final Bitmap getAfterScanBitmap() {
        try {
            if (afterScanBitmap == null || afterScanBitmap.isRecycled()) {
                Bitmap orig = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.circuit_scan_after_state);
                afterScanBitmap = Bitmap.createScaledBitmap(orig, screenWidth, scaledCircleSize, true);
            }
            return afterScanBitmap;
        } catch (OutOfMemoryError oom) {

        }
        return null;
    }

    public final Bitmap getHighlightBitmap() {
        try {
            if (highlightBitmap == null || highlightBitmap.isRecycled()) {
                Bitmap orig = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.circuit_scaning_highlight);
                // Keeps the drawable's decoded width and only stretches the height to
                // scaledCircleSize.
                highlightBitmap = Bitmap.createScaledBitmap(orig, orig.getWidth(), scaledCircleSize, true);
            }
            return highlightBitmap;
        } catch (OutOfMemoryError oom) {
        }
        return null;
    }

    private int oneKeyCircleWidth;


    /**
     * Zero marks the width as not yet loaded, so the resource is read on the first call and
     * returned from the field afterwards.
     */
    public final int getOneKeyCircleWidth(){
        if (oneKeyCircleWidth != 0){
            return oneKeyCircleWidth;
        } else {
            oneKeyCircleWidth = MainApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.exam_circle_width);
            Log.v(Logger.tag, "mONeKeyWIdth:" + oneKeyCircleWidth);
            return oneKeyCircleWidth;
        }
    }

    private Bitmap rotateProgressBitmap;
    /**
     * Sizes the square from the oneKeyCircleWidth field directly, so getOneKeyCircleWidth must
     * already have been called to load a nonzero width.
     */
    public final Bitmap getRotateProgressBitmap(){
        try {
            if(rotateProgressBitmap==null||rotateProgressBitmap.isRecycled()){
                Bitmap rotateProgress = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.onekeyexamination_rotate_progress);
                rotateProgressBitmap = Bitmap.createScaledBitmap(rotateProgress, oneKeyCircleWidth, oneKeyCircleWidth, true);
            }
            return rotateProgressBitmap;
        } catch (OutOfMemoryError oom) {
            System.gc();
            return null;
        }
    }

    private Bitmap rotateTopBitmap;

    /**
     * Calls getOneKeyCircleWidth itself, so unlike getRotateProgressBitmap it does not need an
     * earlier width lookup.
     */
    public final Bitmap getRotateTopBitmap(){
        try {
            if(rotateTopBitmap==null||rotateTopBitmap.isRecycled()){
                Bitmap rotateProgress = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.onekeyexamination_rotate_top);
                rotateTopBitmap = Bitmap.createScaledBitmap(rotateProgress, getOneKeyCircleWidth(), getOneKeyCircleWidth(), true);
            }

            return rotateTopBitmap;
        } catch (OutOfMemoryError oom) {
            System.gc();
            return null;
        }
    }
}
