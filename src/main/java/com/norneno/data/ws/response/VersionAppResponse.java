/*
 * Interprets the check_version_app reply, where new_version holds either a version string or "no".
 */
package com.norneno.data.ws.response;

import com.google.gson.annotations.SerializedName;

public class VersionAppResponse extends BaseResponse<VersionAppResponse.Data> {

    private static final String NOT_NEW_VERSION = "no";

    public String getVersion() {
        return data.version;
    }

    public boolean isExistNewVersion() {
        // True when data exists and new_version is anything other than "no", including null.
        // getVersion, unlike this method, throws when data is missing.
        return data != null && !NOT_NEW_VERSION.equals(data.version);
    }

    public static class Data {

        @SerializedName("new_version")
        private String version;

    }

}
