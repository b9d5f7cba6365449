/*
 * Reads the order id that send_order returns; throws NullPointerException when the reply has no
 * data.
 */
package com.norneno.data.ws.response;

import com.google.gson.annotations.SerializedName;

public class SendOrderResponse extends BaseResponse<SendOrderResponse.Data> {

    public int getOrderId() {
        return data.orderId;
    }

    public static class Data {

        @SerializedName("order_id")
        private int orderId;

    }

}
