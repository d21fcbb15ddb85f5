/*
 * Receives the JunkItem whose row click area was tapped in AppListAdapter.
 */
package com.zenlanor.cma.doctoroptim.appmanager.adapter;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

public interface ItemToggleListener {
    void onItemToggled(JunkItem item);
}
