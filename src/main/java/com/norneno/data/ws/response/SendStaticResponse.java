/*
 * Reads the registration reply. Success means only that a data object was present.
 */
package com.norneno.data.ws.response;

import com.google.gson.annotations.SerializedName;

public class SendStaticResponse extends BaseResponse<SendStaticResponse.Data> {

    public boolean isSuccess() {
        return data != null;
    }

    public int getClientId() {
        // Returns 0 when data is missing, so 0 cannot be told apart from a missing id.
        return data == null ? 0 : data.clientId;
    }

    public static class Data {

        @SerializedName("client_id")
        private int clientId;

    }

}
