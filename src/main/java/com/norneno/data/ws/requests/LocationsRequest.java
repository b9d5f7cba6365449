/*
 * A RoboSpice request for the countries, cities and districts. NorneNoController always passes
 * timestamp 0, and UpdateDataService checks the reply against the saved location.
 */
package com.norneno.data.ws.requests;

import com.norneno.data.ws.API;
import com.norneno.data.ws.response.LocationsResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class LocationsRequest extends RetrofitSpiceRequest<LocationsResponse, API> {

    private final long timestamp;

    public LocationsRequest(long timestamp) {
        super(LocationsResponse.class, API.class);
        this.timestamp = timestamp;
    }

    @Override
    public LocationsResponse loadDataFromNetwork() {
        return getService().getLocations(timestamp);
    }
}
