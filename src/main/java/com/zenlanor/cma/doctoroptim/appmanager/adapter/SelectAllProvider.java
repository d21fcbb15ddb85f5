/*
 * When present on AppListAdapter, its answer replaces every row's own selected flag.
 */
package com.zenlanor.cma.doctoroptim.appmanager.adapter;

public interface SelectAllProvider {
    boolean isAllSelected();
}
