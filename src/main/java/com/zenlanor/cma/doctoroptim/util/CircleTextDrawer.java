/*
 * Each addText appends and spans only its own range, so earlier pieces keep their styling.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Collects pieces of text, each with its own pixel size and colour, and shows them as one string.
 */
public final class CircleTextDrawer {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public final void addText(String text, int size, int color) {
        int start = builder.length();
        builder.append(text);
        // EXCLUSIVE_EXCLUSIVE keeps later appended text outside these spans; the one-argument
        // AbsoluteSizeSpan reads size as pixels.
        builder.setSpan(new AbsoluteSizeSpan(size), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void attachTo(TextView textView) {
        // Shows everything added so far; the builder is never cleared, so a second attachTo shows
        // all the earlier pieces plus any new ones.
        textView.setText(builder);
    }
}
