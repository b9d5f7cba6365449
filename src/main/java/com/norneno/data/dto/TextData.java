/*
 * Describes one personal-info form field as the server configures it: its name, whether it must be
 * filled, and its group. Name and required can also be set after parsing, while group cannot.
 */
package com.norneno.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One configured personal-info field. The name must match a TextDataModelName constant after
 * upper-casing, e.g. "phone" or "promo_code".
 */
public class TextData implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("required")
    private boolean required;
    @SerializedName("group")
    private String group;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getGroup() {
        return group;
    }
}
