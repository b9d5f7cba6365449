/*
 * A RoboSpice request for a branch's sales. NorneNoController passes timestamp 0 and the saved
 * branch id, and loadDataFromNetwork runs the Retrofit call.
 */
package com.norneno.data.ws.requests;

import com.norneno.data.ws.API;
import com.norneno.data.ws.response.SalesResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class SalesRequest extends RetrofitSpiceRequest<SalesResponse, API> {

    private final long timestamp;
    private final int branchId;

    public SalesRequest(long timestamp, int branchId) {
        super(SalesResponse.class, API.class);
        this.timestamp = timestamp;
        this.branchId = branchId;
    }

    @Override
    public SalesResponse loadDataFromNetwork() {
        return getService().getSales(timestamp, branchId);
    }
}
