/*
 * Shows a label taken from a string resource beside a free-text value. onFinishInflate caches the
 * two TextViews, and every populate call overwrites both of them.
 */
package com.norneno.presentation.feature.history.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;

/**
 * One titled value of the order details, with a divider below (id history_details_info_divider).
 * The child views are looked up in onFinishInflate, so populate needs a view inflated from layout.
 */
public class HistoryDetailsInfoView extends LinearLayout {
    private TextView titleTextView;
    private TextView valueTextView;

    public HistoryDetailsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleTextView = (TextView) findViewById(R.id.history_details_info_title);
        valueTextView = (TextView) findViewById(R.id.history_details_info_value);
    }

    /**
     * titleResId must be a string resource id. value may be any text, and a null value shows as an
     * empty field.
     */
    public void populate(@StringRes int titleResId, String value) {
        titleTextView.setText(titleResId);
        valueTextView.setText(value);
    }
}
