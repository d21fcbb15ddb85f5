/*
 * Contract for looking up a Drawable icon by a string key.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import android.graphics.drawable.Drawable;

public interface IconResolver {
    Drawable getIcon(String key);
}
