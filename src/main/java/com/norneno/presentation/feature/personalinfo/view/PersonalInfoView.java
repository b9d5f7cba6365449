/*
 * Builds the delivery variant of the personal-info form on top of AbsPersonalInfoView. The base
 * class calls addingFields with the configured fields and calls getStringOrder when the order text
 * is needed. This subclass adds every field and passes no pickup address.
 */
package com.norneno.presentation.feature.personalinfo.view;

import android.content.Context;

import com.norneno.data.dto.PickupAddress;
import com.norneno.data.dto.TextData;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Delivery form: every configured field, the first one focused.
 */
public class PersonalInfoView extends AbsPersonalInfoView {

    public PersonalInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    protected void addingFields(List<TextData> textDatas) {
        // Only the first field created receives true; every later one gets false.
        boolean isFirst = true;
        for (TextData textData : textDatas) {
            fieldsGroup.addView(createTextFieldItem(textData, fieldsGroup, isFirst));
            isFirst = false;
        }
    }

    @Override
    protected String getStringOrder(Calendar calendar, Map<TextDataModelName, PersonalTextFieldView> fields, Payment currentPaymentMethod) {
        // Null fills the pickup-address argument, since delivery has none to offer.
        return orderManager.getOrder(getContext(), fields, null, currentPaymentMethod, calendar);
    }

    /**
     * Delivery has no pickup addresses.
     */
    @Override
    public void updateAddressesPickupView(List<PickupAddress> addresses) {
    }
}
