/*
 * A RoboSpice request that posts a web order already turned into a string. TypedString sends the
 * text as the raw body, so the Gson converter does not serialize it again.
 */
package com.norneno.data.ws.requests;

import com.norneno.data.ws.API;
import com.norneno.data.ws.response.SendWebOrderResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import retrofit.mime.TypedString;

public class SendWebOrderRequest extends RetrofitSpiceRequest<SendWebOrderResponse, API> {

    private final String order;

    public SendWebOrderRequest(String order) {
        super(SendWebOrderResponse.class, API.class);
        this.order = order;
    }

    @Override
    public SendWebOrderResponse loadDataFromNetwork() {
        return getService().getSendWebOrder(new TypedString(order));
    }
}
