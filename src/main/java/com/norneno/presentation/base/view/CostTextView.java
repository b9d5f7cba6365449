/*
 * Keeps the numeric cost next to its formatted text so that animations can read it back; setCost
 * stores the value and formats it, while setFullCost only formats.
 */
package com.norneno.presentation.base.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.norneno.R;
import com.norneno.domain.utility.CostFormatUtility;

/**
 * Text view that shows a cost in the saved cost format (currency and pattern from
 * CostFormatUtility).
 */
public class CostTextView extends AppCompatTextView {

    /**
     * The last value given to setCost; NumberAnimation starts from it.
     */
    private double cost;

    /**
     * Only the XML-inflation constructor exists, so the view is created from layouts.
     */
    public CostTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCost(double cost) {
        this.cost = cost;
        setText(CostFormatUtility.getInstance(getContext()).getNewFormatting(cost));
    }

    /**
     * Shows the unit cost with its count as "count × cost", e.g. "3 × 150 USD".
     */
    public void setFullCost(double cost, int count) {
        // The stored cost is not updated here, so a later animation starts from the last setCost
        // value, not from this unit cost.
        String costText = CostFormatUtility.getInstance(getContext()).getNewFormatting(cost);
        setText(getContext().getString(R.string.cost_full_format, count, costText));
    }

    /**
     * 0 until setCost is called.
     */
    public double getCost() {
        return cost;
    }
}
