/*
 * Fills the header's two text lines from a DeliveryManager each time update is called. The values
 * are read fresh with this view's context and formatted as money by CostFormatUtility.
 */
package com.norneno.presentation.feature.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.utility.CostFormatUtility;

/**
 * Delivery terms above the menu: the minimum order sum and the delivery cost (or free delivery).
 * The child views are looked up in onFinishInflate, so update needs a view inflated from layout.
 */
public class HeaderMenuView extends LinearLayout {

    private TextView minSumTextView;
    private TextView deliveryTextView;

    public HeaderMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        minSumTextView = (TextView) findViewById(R.id.menu_header_min_sum);
        deliveryTextView = (TextView) findViewById(R.id.menu_header_delivery);
    }

    public void update(DeliveryManager deliveryManager) {
        Context context = getContext();
        CostFormatUtility costFormat = CostFormatUtility.getInstance(context);

        // A minimum of 0 means there is none, so the line is hidden.
        double minSum = deliveryManager.getMinSum(context);
        if (minSum > 0) {
            // Visibility is set in both branches, so a later update can bring the line back after
            // a minimum of 0 has hidden it.
            minSumTextView.setVisibility(VISIBLE);
            minSumTextView.setText(context.getString(R.string.menu_header_min_sum, costFormat.getNewFormatting(minSum)));
        } else {
            minSumTextView.setVisibility(GONE);
        }

        // Only the text changes here, never the visibility, so the delivery line always shows
        // either a cost or the free-delivery text.
        if (deliveryManager.isNotFreeDelivery(context)) {
            String deliveryCost = costFormat.getNewFormatting(deliveryManager.getDeliveryCost(context));
            deliveryTextView.setText(context.getString(R.string.menu_header_delivery_cost, deliveryCost));
        } else {
            deliveryTextView.setText(R.string.menu_header_free_delivery);
        }
    }
}
