/*
 * Gson-filled promotion with name, description and image URL. The id is parsed but has no getter,
 * so only the three texts reach callers.
 */
package com.norneno.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A promotion shown on the sales page. The image is a URL and may be null.
 */
public class Sale implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private String image;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
