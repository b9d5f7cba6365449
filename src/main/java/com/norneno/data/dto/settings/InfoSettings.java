/*
 * Holds the about text and a notice text from the "info" object, parsed by Gson.
 */
package com.norneno.data.dto.settings;

import com.google.gson.annotations.SerializedName;

public class InfoSettings {

    @SerializedName("about")
    private String about;
    @SerializedName("notice")
    private String notice;

    public String getAbout() {
        return about;
    }

    public String getNotice() {
        return notice;
    }

}
