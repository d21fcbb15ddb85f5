/*
 * Delivers a list click after it has been posted. When it runs it checks that the fragment's
 * listener and adapter exist and that the position is still within the adapter, then passes the
 * item at that position to onItemClick.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

import android.view.View;

final class InstalledAppClickRunnable implements Runnable {
    final InstalledAppManagerFragment fragment;
    private final int position;
    private final View itemView;

    InstalledAppClickRunnable(InstalledAppManagerFragment _fragment, int _position, View _view) {
        this.fragment = _fragment;
        this.position = _position;
        this.itemView = _view;
    }

    @Override
    public final void run() {
        if (this.fragment.listener != null && this.fragment.adapter != null) {
            // The bounds check guards against the adapter having changed between the click and
            // this run.
            if (this.position >= 0 && this.position < this.fragment.adapter.getCount()) {
                this.fragment.listener.onItemClick(this.fragment.adapter.getItemAt(this.position));
            }
        }
    }
}
