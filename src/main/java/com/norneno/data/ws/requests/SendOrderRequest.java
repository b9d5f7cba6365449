/*
 * A RoboSpice request that posts an order already turned into a string. Wrapping it in TypedString
 * sends the text as the raw body, so the Gson converter does not serialize it a second time.
 */
package com.norneno.data.ws.requests;

import com.norneno.data.ws.API;
import com.norneno.data.ws.response.SendOrderResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import retrofit.mime.TypedString;

public class SendOrderRequest extends RetrofitSpiceRequest<SendOrderResponse, API> {

    private final String order;

    public SendOrderRequest(String order) {
        super(SendOrderResponse.class, API.class);
        this.order = order;
    }

    @Override
    public SendOrderResponse loadDataFromNetwork() {
        return getService().getSendOrder(new TypedString(order));
    }
}
