/*
 * A RoboSpice request for the menu of one branch and district. NorneNoController passes timestamp
 * 0 and the saved branch id and district id, and the typed reply comes straight from the Retrofit
 * API call.
 */
package com.norneno.data.ws.requests;

import com.norneno.data.ws.API;
import com.norneno.data.ws.response.FoodItemsResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class FoodItemsRequest extends RetrofitSpiceRequest<FoodItemsResponse, API> {

    private final long timestamp;
    private final int branchId;
    private final int districtId;

    public FoodItemsRequest(long timestamp, int branchId, int districtId) {
        super(FoodItemsResponse.class, API.class);
        this.timestamp = timestamp;
        this.branchId = branchId;
        this.districtId = districtId;
    }

    @Override
    public FoodItemsResponse loadDataFromNetwork() {
        return getService().getItems(timestamp, branchId, districtId);
    }
}
