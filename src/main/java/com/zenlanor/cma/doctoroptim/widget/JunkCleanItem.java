/*
 * A LinearLayout subclass whose only constructor passes a null context.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.widget.LinearLayout;

public class JunkCleanItem extends LinearLayout {

    protected JunkCleanItem() {
        super(null);
    }

}
