/*
 * Holds a food label's id, name and two hex colour strings from JSON. The colour getters add "#"
 * and call Color.parseColor, so "FF0000" gives opaque red, while a malformed or missing string
 * ("#null") makes parseColor throw IllegalArgumentException.
 */
package com.norneno.data.dto.foods;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Label implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("color")
    private String textColor;
    @SerializedName("bgcolor")
    private String bgColor;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTextColor() {
        return Color.parseColor("#" + textColor);
    }

    public int getBgColor() {
        return Color.parseColor("#" + bgColor);
    }

}
