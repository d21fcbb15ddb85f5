package com.zenlanor.cma.doctoroptim.gameaccelerate;

import android.graphics.Bitmap;

/**
 * Holds one installed app's data. AccelerateManager sets size to the byte length of the app's
 * sourceDir file, and icon is the Bitmap of a BitmapDrawable icon, or any other icon drawn into
 * a Bitmap.
 */
public final class AppInfo {

    public String label;
    public String packageName;
    public long size;
    public Bitmap icon;

}
