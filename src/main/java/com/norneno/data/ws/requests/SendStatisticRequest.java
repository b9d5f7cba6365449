/*
 * A RoboSpice request that registers a push token for a branch. NorneNoController fills in the
 * branch id from saved preferences when the call runs.
 */
package com.norneno.data.ws.requests;

import com.norneno.data.ws.API;
import com.norneno.data.ws.response.SendStaticResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class SendStatisticRequest extends RetrofitSpiceRequest<SendStaticResponse, API> {

    private final int branchId;
    private final String token;

    public SendStatisticRequest(int branchId, String token) {
        super(SendStaticResponse.class, API.class);
        this.branchId = branchId;
        this.token = token;
    }

    @Override
    public SendStaticResponse loadDataFromNetwork() {
        return getService().getSendStatic(branchId, token);
    }
}
