/*
 * Lists the text fields the personal info form knows, each tied to the string resource used as
 * that field's hint. TextDataModelMapper reads the resource through getHintResId and picks an
 * input type for each constant.
 */
package com.norneno.presentation.feature.personalinfo.model;

import android.support.annotation.StringRes;

import com.norneno.R;

public enum TextDataModelName {

    NAME(R.string.personal_info_name),
    PHONE(R.string.personal_info_mobile),
    EMAIL(R.string.personal_info_email),
    STREET(R.string.personal_info_street),
    HOME(R.string.personal_info_house),
    BLOCK(R.string.personal_info_corpus),
    ENTRANCE(R.string.personal_info_entrance),
    CODE(R.string.personal_info_code),
    FLOOR(R.string.personal_info_floor),
    APARTMENT(R.string.personal_info_apartment),
    DISCOUNT(R.string.personal_info_discount),
    PERSONS(R.string.personal_info_person),
    COMMENT(R.string.personal_info_comment),
    CHANGE(R.string.personal_info_sdachas),
    PROMO_CODE(R.string.personal_info_promocode);

    /**
     * String resource id of the hint, fixed for each constant where it is declared.
     */
    private int hintResId;

    TextDataModelName(@StringRes int hintResId) {
        this.hintResId = hintResId;
    }

    public int getHintResId() {
        return hintResId;
    }
}
