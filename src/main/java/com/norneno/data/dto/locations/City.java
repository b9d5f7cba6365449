/*
 * A Gson-filled city inside a Country, holding its districts. UpdateDataService matches the saved
 * branch against id and then searches this city's districts for the saved district id.
 */
package com.norneno.data.dto.locations;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A city; its id is the branch id the server expects.
 */
public class City implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("chain_id")
    private int chainId;
    @SerializedName("name")
    private String name;
    @SerializedName("districts")
    private List<District> districts;

    public int getId() {
        return id;
    }

    public int getChainId() {
        return chainId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the parsed list itself, not a copy.
     */
    public List<District> getDistrictList() {
        return districts;
    }
}
