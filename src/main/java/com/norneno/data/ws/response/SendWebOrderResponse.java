/*
 * Reads the transaction id that payment_make_transaction returns inside its data object.
 */
package com.norneno.data.ws.response;

import com.google.gson.annotations.SerializedName;

public class SendWebOrderResponse extends BaseResponse<SendWebOrderResponse.Data> {

    public int getTransactionId() {
        // No null check, so this throws NullPointerException when the reply carries no data.
        return data.transactionId;
    }

    public static class Data {

        @SerializedName("transaction_id")
        private int transactionId;

    }

}
