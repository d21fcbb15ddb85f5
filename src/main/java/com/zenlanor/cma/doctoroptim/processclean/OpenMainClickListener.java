/*
 * Click handler for the widget cleaner. It opens OptiMainActivity and then finishes the cleaner,
 * so pressing back on the main screen does not return to the cleaner.
 */
package com.zenlanor.cma.doctoroptim.processclean;

import android.content.Intent;
import android.view.View;

import com.zenlanor.cma.doctoroptim.main.OptiMainActivity;

final class OpenMainClickListener implements View.OnClickListener {
    final OneKeyWidgetCleaner cleaner;

    OpenMainClickListener(OneKeyWidgetCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
	public final void onClick(View view) {
        Intent intent = new Intent(cleaner, OptiMainActivity.class);
        cleaner.startActivity(intent);
        cleaner.finish();
    }
}
