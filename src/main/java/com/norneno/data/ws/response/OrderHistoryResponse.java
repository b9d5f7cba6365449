/*
 * Exposes the history payload, a JSON array mapped directly to a list of orders.
 */
package com.norneno.data.ws.response;

import com.norneno.data.dto.history.Order;

import java.util.List;

public class OrderHistoryResponse extends BaseResponse<List<Order>> {

    public List<Order> getData() {
        return data;
    }

}
