/*
 * Turns each pickup address into a string by returning the item's own getShowingPickupAddress
 * value, with no formatting or localization added here.
 */
package com.norneno.presentation.feature.personalinfo.adapter;

import android.content.Context;

import com.norneno.data.dto.PickupAddress;
import com.norneno.presentation.base.adapter.BaseSpinnerAdapter;

import java.util.List;

public class PickupAddressesAdapter extends BaseSpinnerAdapter<PickupAddress> {


    public PickupAddressesAdapter(Context context, List<PickupAddress> data) {
        super(context, data);
    }


    @Override
    public String getFormatShowingItemName(PickupAddress item) {
        return item.getShowingPickupAddress();
    }


}
