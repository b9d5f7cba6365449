/*
 * Exposes the pickup-address payload, a JSON array mapped directly to a list of addresses.
 */
package com.norneno.data.ws.response;

import com.norneno.data.dto.PickupAddress;

import java.util.List;

public class PickupAddressesResponse extends BaseResponse<List<PickupAddress>> {

    public List<PickupAddress> getPickupAddresses() {
        return data;
    }

}
