/*
 * Builds a vertical LinearLayout in code that holds two centred TextViews, a bold 20sp title over
 * a 12sp subtitle, and passes their text through plain getters and setters. Both constructors end
 * in the two-argument one, so a view inflated from XML and one made in code get the same children
 * and styles.
 */
package com.solmetec.turningpoint.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A date shown as two centred lines: the title (the day) above the subtitle (the month).
 */
public class DateView extends LinearLayout {
    private final TextView titleTextView;
    private final TextView subtitleTextView;

    public DateView(Context context) {
        // A null AttributeSet means no XML attributes apply, so only the settings made in code
        // take effect.
        this(context, null);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout's gravity centres the pair of lines inside the layout, and each TextView's
        // own gravity centres the text within its line.
        setGravity(Gravity.CENTER);
        titleTextView = new TextView(context);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleTextView = new TextView(context);
        subtitleTextView.setGravity(Gravity.CENTER);
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        // WRAP_CONTENT makes each line only as wide as its text, so the layout's centre gravity is
        // what centres it horizontally.
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(subtitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getTitleText() {
        // getText returns a CharSequence, and toString turns it into a plain String; an unset view
        // gives an empty string.
        return titleTextView.getText().toString();
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
    }

    public String getSubtitleText() {
        return subtitleTextView.getText().toString();
    }

    public void setSubtitleText(String text) {
        subtitleTextView.setText(text);
    }
}
