/*
 * Popup offering three sort orders. createContent inflates the menu and makes this the click
 * listener of each direct child. A click on name, size or date calls onSortChanged with 1, 16 or
 * 17 and records that view id in the activity's sortViewId, unless the order is already selected.
 * Every click then dismisses the popup.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.widget.BasePopup;

public final class SortPopupWindow extends BasePopup implements View.OnClickListener {
    final AppManagerActivity activity;

    public SortPopupWindow(AppManagerActivity _activity, View view) {
        super(view);
        this.activity = _activity;
    }

    @Override
    protected final void createContent() {
        super.createContent();
        ViewGroup menuView = (ViewGroup) View.inflate(this.activity, R.layout.appmanager_sort_popup, null);
        int count = menuView.getChildCount();
        // Only direct children get the listener, so views nested deeper in the menu layout do not
        // respond.
        for (int i = 0; i < count; i++) {
            menuView.getChildAt(i).setOnClickListener(this);
        }
        setContent(menuView);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.sort_name:
                // Comparing with sortViewId keeps a repeat tap from sorting again. onSortChanged
                // runs before sortViewId is updated.
                if (this.activity.sortViewId != R.id.sort_name) {
                    this.activity.onSortChanged(1);
                    this.activity.sortViewId = R.id.sort_name;
                    break;
                }
                break;
            case R.id.sort_size:
                if (this.activity.sortViewId != R.id.sort_size) {
                    this.activity.onSortChanged(16);
                    this.activity.sortViewId = R.id.sort_size;
                    break;
                }
                break;
            case R.id.sort_date:
                if (this.activity.sortViewId != R.id.sort_date) {
                    this.activity.onSortChanged(17);
                    this.activity.sortViewId = R.id.sort_date;
                    break;
                }
                break;
        }
        // This is reached for every view id, including ids outside the three cases.
        dismiss();
    }
}
