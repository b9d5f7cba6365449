/*
 * Configures the RoboSpice Retrofit service. The base URL comes from NorneNoEndpoint and replies
 * are converted with the shared Gson, so every request class gets the same date handling.
 */
package com.norneno.data.ws.services;

import com.norneno.data.ws.API;
import com.norneno.data.ws.NetworkUtility;
import com.norneno.domain.background.NorneNoEndpoint;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

/**
 * RoboSpice service that runs the requests of NorneNoController against the server API. The
 * RestAdapter is built in onCreate from the server url setting.
 */
public class NorneNoSpiceService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate so that getService in the request classes can return the
        // Retrofit proxy for API.
        addRetrofitInterface(API.class);
    }

    @Override
    protected String getServerUrl() {
        return new NorneNoEndpoint(this).getUrl();
    }

    @Override
    protected Converter createConverter() {
        return new GsonConverter(NetworkUtility.getDefaultGson());
    }
}
