/*
 * A RoboSpice request for one page of a branch's past orders. NorneNoController fills in the
 * branch id from saved preferences and passes limit and lastReceiveId unchanged to the API call.
 */
package com.norneno.data.ws.requests;

import com.norneno.data.ws.API;
import com.norneno.data.ws.response.OrderHistoryResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * A null lastReceiveId is left out of the query and asks for the first page.
 */
public class OrderHistoryRequest extends RetrofitSpiceRequest<OrderHistoryResponse, API> {

    private final int branchId;
    private final int limit;
    private final String lastReceiveId;

    public OrderHistoryRequest(int branchId, int limit, String lastReceiveId) {
        super(OrderHistoryResponse.class, API.class);
        this.branchId = branchId;
        this.limit = limit;
        this.lastReceiveId = lastReceiveId;
    }

    @Override
    public OrderHistoryResponse loadDataFromNetwork() {
        return getService().getOrderHistory(branchId, limit, lastReceiveId);
    }
}
