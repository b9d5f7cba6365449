/*
 * Plain holder for one form field's settings. Only setName does real work, turning a settings
 * string into a TextDataModelName constant; the other accessors store and return values unchanged.
 */
package com.norneno.presentation.feature.personalinfo.model;

import java.util.Locale;

/**
 * One form field as the personal-info form shows it: the field name, its settings group, whether
 * it is required, and the input type and hint its text field uses.
 */
public class TextDataModel {

    private TextDataModelName name;
    private String group;
    private boolean isRequired;
    private int inputType;
    private String hint;

    public TextDataModelName getName() {
        return name;
    }

    /**
     * Converts the settings name, so "promo_code" becomes PROMO_CODE. An unknown name makes
     * valueOf throw IllegalArgumentException.
     */
    public void setName(String name) {
        // Locale.ROOT makes the upper-casing independent of the device language, so a lowercase i
        // always becomes I. A null name throws NullPointerException.
        this.name = TextDataModelName.valueOf(name.toUpperCase(Locale.ROOT));
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
