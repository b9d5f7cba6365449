/*
 * A RoboSpice request for a branch's pickup addresses. NorneNoController passes timestamp 0 and
 * the saved branch id, and loadDataFromNetwork runs the Retrofit call.
 */
package com.norneno.data.ws.requests;

import com.norneno.data.ws.API;
import com.norneno.data.ws.response.PickupAddressesResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class PickupAddressesRequest extends RetrofitSpiceRequest<PickupAddressesResponse, API> {

    private final long timestamp;
    private final int branchId;

    public PickupAddressesRequest(long timestamp, int branchId) {
        super(PickupAddressesResponse.class, API.class);
        this.timestamp = timestamp;
        this.branchId = branchId;
    }

    @Override
    public PickupAddressesResponse loadDataFromNetwork() {
        return getService().getPickupAddresses(timestamp, branchId);
    }
}
