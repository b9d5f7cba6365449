/*
 * Exposes the get_locations payload, a JSON array mapped directly to a list of countries.
 */
package com.norneno.data.ws.response;

import com.norneno.data.dto.locations.Country;

import java.util.List;

public class LocationsResponse extends BaseResponse<List<Country>> {

    public List<Country> getCountries() {
        return data;
    }

}
