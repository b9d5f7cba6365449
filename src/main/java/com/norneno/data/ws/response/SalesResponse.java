/*
 * Exposes the sales payload as an ArrayList, the concrete type Gson builds.
 */
package com.norneno.data.ws.response;

import com.norneno.data.dto.Sale;

import java.util.ArrayList;

public class SalesResponse extends BaseResponse<ArrayList<Sale>> {

    public ArrayList<Sale> getSales() {
        return data;
    }

}
