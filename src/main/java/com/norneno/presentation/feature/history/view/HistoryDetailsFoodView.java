/*
 * Binds one ordered food of a past order into an inflated row. onFinishInflate caches the name,
 * description, cost and divider children, and populate copies a CartOrderItem into them. The
 * description line collapses when it has no text, and the cost switches between a single price and
 * a count-by-cost line. hideDivider blanks the separator, and nothing here shows it again, so a
 * reused view keeps it hidden.
 */
package com.norneno.presentation.feature.history.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.history.CartOrderItem;
import com.norneno.presentation.base.view.CostTextView;

/**
 * One food row in the order history details: name, description and cost. The child views are
 * looked up in onFinishInflate, so populate and hideDivider only work on a view inflated from
 * layout.
 */
public class HistoryDetailsFoodView extends LinearLayout {
    private TextView nameTextView;
    private TextView descriptionTextView;
    private CostTextView costTextView;
    private View dividerView;

    public HistoryDetailsFoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameTextView = (TextView) findViewById(R.id.history_details_food_name);
        descriptionTextView = (TextView) findViewById(R.id.history_details_food_description);
        costTextView = (CostTextView) findViewById(R.id.history_details_food_cost);
        dividerView = findViewById(R.id.history_details_food_divider);
    }

    public void populate(CartOrderItem orderItem) {
        nameTextView.setText(orderItem.getName());

        String description = orderItem.getDescription();
        // TextUtils.isEmpty treats null and "" alike. A missing description therefore removes the
        // line with GONE, which also frees its height.
        if (TextUtils.isEmpty(description)) {
            descriptionTextView.setVisibility(GONE);
        } else {
            // VISIBLE is set again because an earlier populate call on the same view may have left
            // the line GONE.
            descriptionTextView.setVisibility(VISIBLE);
            descriptionTextView.setText(description);
        }

        // Like the ingredient rows: a single piece shows the plain cost, any other count the
        // count-by-cost line.
        if (orderItem.getCount() == 1) {
            // Any other count takes the second branch. For example, count 3 at cost 150 calls
            // setFullCost(150, 3), and CostTextView decides how that reads.
            costTextView.setCost(orderItem.getCost());
        } else {
            costTextView.setFullCost(orderItem.getCost(), orderItem.getCount());
        }
    }

    public void hideDivider() {
        // INVISIBLE keeps the divider's space, so this row stays as tall as the others.
        dividerView.setVisibility(View.INVISIBLE);
    }
}
