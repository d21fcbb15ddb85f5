/*
 * Handles taps on a sliding-menu list. A tap at position 0 logs a MobclickAgent event using the
 * fragment's appContext and then has the fragment open GameAccelerateActivity. Taps at any other
 * position do nothing.
 */
package com.zenlanor.cma.doctoroptim.main;

import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.cma.doctoroptim.gameaccelerate.GameAccelerateActivity;
import com.umeng.analytics.MobclickAgent;

final class GameAccelerateItemClickListener implements AdapterView.OnItemClickListener {
    final SlidingMenuFragment fragment;

    GameAccelerateItemClickListener(SlidingMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
        case 0:
            MobclickAgent.onEvent(fragment.appContext, "game_accelerate_from_slidmenu");
            fragment.openActivity(GameAccelerateActivity.class);
            break;
        }
    }
}
