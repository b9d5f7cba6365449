/*
 * A Gson-filled top level of the locations reply: a country's cities plus the texts that format
 * its costs and dates. UpdateDataService walks the cities of every country when it looks for the
 * saved district.
 */
package com.norneno.data.dto.locations;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A country with its cities and its display formats: the currency text, the cost pattern ("p" is
 * the cost, "c" the currency, e.g. "p c") and the SimpleDateFormat pattern for dates.
 */
public class Country implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("currency")
    private String currency;
    /**
     * Example: with "p c" and a cost of 150, the text is 150, a space, and then the currency text.
     */
    @SerializedName("cost_format")
    private String costFormat;
    @SerializedName("date_format")
    private String dateFormat;
    @SerializedName("cities")
    private List<City> cities;

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCostFormat() {
        return costFormat;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public List<City> getCityList() {
        return cities;
    }
}
