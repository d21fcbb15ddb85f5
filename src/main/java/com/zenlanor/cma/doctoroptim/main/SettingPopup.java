/*
 * Builds the settings popup shown from OptiMainActivity. createContent inflates
 * main_setting_popup, registers the popup as click listener on each row, and passes the tree to
 * BasePopup through setContent. A tap then either asks the activity to check for updates or starts
 * the about or feedback screen, and the popup closes afterwards in every case.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.feedback.FeedBackActivity;
import com.zenlanor.cma.doctoroptim.widget.BasePopup;

public final class SettingPopup extends BasePopup implements View.OnClickListener {
    final OptiMainActivity activity;

    public SettingPopup(OptiMainActivity activity, View anchorView) {
        super(anchorView);
        this.activity = activity;
    }

    @Override
    protected final void createContent() {
        LayoutInflater inflater = (LayoutInflater) anchorView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentContainer = (ViewGroup) inflater.inflate(R.layout.main_setting_popup, null);

        LinearLayout itemLayout = null;
        // Only direct children of the inflated root are scanned, so a LinearLayout nested deeper
        // gets no listener. Each row's id must match a case in onClick.
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            if (contentContainer.getChildAt(i) instanceof LinearLayout) {
                itemLayout = (LinearLayout) contentContainer.getChildAt(i);
                itemLayout.setOnClickListener(this);
            }
        }

        setContent(contentContainer);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
        case R.id.update:
            activity.checkUpdate(true);
            break;
        case R.id.about:
            intent = new Intent(activity, AboutActivity.class);
            activity.startActivity(intent);
            break;
        case R.id.userfeedback:
            intent = new Intent(activity, FeedBackActivity.class);
            activity.startActivity(intent);
            break;
        }
        // Runs after every click, including ids matched by no case, so the popup never stays open
        // once a row is tapped.
        super.dismiss();
    }
}
