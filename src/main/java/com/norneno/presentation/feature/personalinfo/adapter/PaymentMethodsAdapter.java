/*
 * Turns each payment option into a string, swapping three known server names for localized
 * resource strings and leaving every other name as it is.
 */
package com.norneno.presentation.feature.personalinfo.adapter;

import android.content.Context;

import com.norneno.R;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.presentation.base.adapter.BaseSpinnerAdapter;

import java.util.List;

public class PaymentMethodsAdapter extends BaseSpinnerAdapter<Payment> {


    public PaymentMethodsAdapter(Context context, List<Payment> data) {
        super(context, data);
    }


    @Override
    public String getFormatShowingItemName(Payment item) {

        String displayName;

        // The match is exact and case-sensitive, and the name must not be null, since a switch on
        // a null String throws. For example "Visa/MasterCard(Online)" gives payment_card_online,
        // while "Cash " with a trailing space falls to default and is returned unchanged.
        switch (item.getName()) {
            case "Cash":
                displayName = getContext().getString(R.string.payment_cash);
                break;
            case "Visa/MasterCard(Courier)":
                displayName = getContext().getString(R.string.payment_card_courier);
                break;
            case "Visa/MasterCard(Online)":
                displayName = getContext().getString(R.string.payment_card_online);
                break;
            default:
                displayName = item.getName();
                break;
        }

        return displayName;
    }


}
