/*
 * Holds the one shared Gson instance, created on first use and reused afterwards.
 * NorneNoSpiceService builds its converter from it, so every server date is parsed with
 * SERVER_DATE_FORMAT.
 */
package com.norneno.data.ws;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class NetworkUtility {

    /**
     * Format of every date the server sends, e.g. "2017-05-20 18:30:00".
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Gson defaultGson;

    private NetworkUtility() {}

    /**
     * The one Gson used for server replies and for settings stored as JSON.
     */
    public static synchronized Gson getDefaultGson() {
        // The method is synchronized, so two threads cannot both see null here and each build an
        // instance.
        if (defaultGson == null) {
            defaultGson = new GsonBuilder()
                    .setDateFormat(SERVER_DATE_FORMAT)
                    .create();
        }
        return defaultGson;
    }
}
