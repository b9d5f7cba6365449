/*
 * A RoboSpice request that sends the Android release and the app version code to the API's version
 * check. loadDataFromNetwork calls the Retrofit API proxy that getService provides.
 */
package com.norneno.data.ws.requests;

import com.norneno.data.ws.API;
import com.norneno.data.ws.response.VersionAppResponse;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CheckVersionAppRequest extends RetrofitSpiceRequest<VersionAppResponse, API> {

    private final String osVersion;
    private final String appVersion;

    public CheckVersionAppRequest(String osVersion, String appVersion) {
        super(VersionAppResponse.class, API.class);
        this.osVersion = osVersion;
        this.appVersion = appVersion;
    }

    @Override
    public VersionAppResponse loadDataFromNetwork() {
        return getService().checkVersionApp(osVersion, appVersion);
    }
}
