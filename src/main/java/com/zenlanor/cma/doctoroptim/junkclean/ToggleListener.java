package com.zenlanor.cma.doctoroptim.junkclean;

import android.widget.CompoundButton;

import com.zenlanor.cma.doctoroptim.util.AutoCleanConfig;

final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

    final JunkCleanAdvancedFragment fragment;

    ToggleListener(JunkCleanAdvancedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Checked keeps the large-file warning on, so it is stored as the inverse disabled flag.
        AutoCleanConfig.setDisabled(!isChecked);
    }
}
