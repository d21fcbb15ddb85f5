/*
 * Handles taps on the sliding menu's main list by mapping each row position to one screen. For
 * each tap it first records a named MobclickAgent event on the fragment's appContext, then asks
 * the fragment to open that activity. The mapping relies on the row order of the list it is
 * attached to.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.cma.doctoroptim.appmanager.AppManagerActivity;
import com.zenlanor.cma.doctoroptim.junkclean.JunkCleanActivity;
import com.zenlanor.cma.doctoroptim.onekeyexamination.OneKeyExamActivity;
import com.zenlanor.cma.doctoroptim.processclean.ProcessCleanActivity;
import com.umeng.analytics.MobclickAgent;

final class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
    final SlidingMenuFragment fragment;

    MainMenuItemClickListener(SlidingMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 3 open one-key exam, process clean, junk clean and app manager in that
        // order. Any other position matches no case and does nothing, so reordering the rows must
        // be mirrored here.
        switch (position) {
        case 0:
            MobclickAgent.onEvent(fragment.appContext, "one_exam_from_slidmenu");
            fragment.openActivity(OneKeyExamActivity.class);
            break;
        case 1:
            MobclickAgent.onEvent(fragment.appContext, "process_clean_from_slidmenu");
            fragment.openActivity(ProcessCleanActivity.class);
            break;
        case 2:
            MobclickAgent.onEvent(fragment.appContext, "junk_clean_from_slidmenu");
            fragment.openActivity(JunkCleanActivity.class);
            break;
        case 3:
            MobclickAgent.onEvent(fragment.appContext, "app_mananger_from_slidmenu");
            fragment.openActivity(AppManagerActivity.class);
            break;
        }
    }
}
