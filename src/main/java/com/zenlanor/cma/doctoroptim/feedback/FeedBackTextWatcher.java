/*
 * Keeps the feedback clear button and character counter in step with the content field of the
 * FeedBackFragment it belongs to.
 */
package com.zenlanor.cma.doctoroptim.feedback;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class FeedBackTextWatcher implements TextWatcher {
    final FeedBackFragment owner;
    
    FeedBackTextWatcher(FeedBackFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the owner's field rather than s. When it is empty both views are hidden; otherwise
        // both are shown and the counter shows the length over 300, so 12 characters give
        // "12/300". No limit is enforced here.
        if (TextUtils.isEmpty(owner.contentEdit.getText().toString())) {
            owner.clearButton.setVisibility(View.GONE);
            owner.limitText.setVisibility(View.GONE);
        } else {
            owner.clearButton.setVisibility(View.VISIBLE);
            owner.limitText.setVisibility(View.VISIBLE);
            owner.limitText.setText(new StringBuilder().append(owner.contentEdit.getText().length()).append("/300").toString());
        }
    }

}
