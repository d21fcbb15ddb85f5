/*
 * A ListView subclass whose only constructor is protected and passes a null context.
 */
package com.zenlanor.cma.doctoroptim.base;

import android.widget.ListView;

public class OptiBaseListView extends ListView {
    protected OptiBaseListView() {
        super(null);
    }
}
