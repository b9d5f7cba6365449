/*
 * A Retrofit Endpoint that reads the server url string once in the constructor and returns it
 * unchanged on every getUrl call. NorneNoSpiceService builds a new one to get its base URL.
 */
package com.norneno.domain.background;

import android.content.Context;

import com.norneno.R;

import retrofit.Endpoint;

/**
 * Server root from R.string.server_url, without a trailing "/". The Retrofit API and the web
 * payment page both start from it.
 */
public class NorneNoEndpoint implements Endpoint {

    private static final String NAME = "server";

    private final String url;

    public NorneNoEndpoint(Context context) {
        url = context.getString(R.string.server_url);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
