/*
 * Holds the title and icon resource that SlidingMenuAdapter draws for one sliding-menu row.
 */
package com.zenlanor.cma.doctoroptim.main;

final class SlidingMenuItem {
    final SlidingMenuFragment fragment;
    public int iconRes;
    public String title;

    public SlidingMenuItem(SlidingMenuFragment fragment, String title, int iconRes) {
        this.fragment = fragment;
        this.title = title;
        this.iconRes = iconRes;
    }
}
