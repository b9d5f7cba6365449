/*
 * Pickup variant of the personal-info form. The base class supplies fieldsGroup,
 * createTextFieldItem and orderManager, while this view decides which fields are shown and builds
 * the order with a pickup address. addingFields filters the configured fields by name, and
 * getStringOrder reads the spinner's current selection. Each call to updateAddressesPickupView
 * gives the spinner a new adapter.
 */
package com.norneno.presentation.feature.personalinfo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import com.norneno.R;
import com.norneno.data.dto.PickupAddress;
import com.norneno.data.dto.TextData;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.presentation.feature.personalinfo.adapter.PickupAddressesAdapter;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Pickup form: a pickup-address spinner above the configured fields, leaving out the delivery
 * address fields. The spinner stays empty until updateAddressesPickupView.
 */
public class PersonalInfoPickupView extends AbsPersonalInfoView {

    /**
     * The delivery-address parts a pickup order leaves out. An EnumSet gives a fast membership
     * test by constant.
     */
    private static final Set<TextDataModelName> ADDRESS_FIELDS = EnumSet.of(
            TextDataModelName.STREET, TextDataModelName.HOME, TextDataModelName.BLOCK,
            TextDataModelName.ENTRANCE, TextDataModelName.CODE, TextDataModelName.FLOOR,
            TextDataModelName.APARTMENT);

    private Spinner addressSpinner;

    public PersonalInfoPickupView(Context context) {
        super(context);
        // Vertical orientation stacks the spinner above the fields.
        setOrientation(VERTICAL);
        // Added outside fieldsGroup, so populate, which clears fieldsGroup, keeps it.
        View addressView = LayoutInflater.from(context).inflate(R.layout.spinner_pickup_address_view, this, false);
        addressSpinner = (Spinner) addressView.findViewById(R.id.pickup_address_spinner);
        // Index 0 makes the spinner the first of this view's children.
        addView(addressView, 0);
    }

    @Override
    protected void addingFields(List<TextData> textDatas) {
        // Tracks the first field actually added, so a skipped address field never takes the first
        // position. If the list starts with a street field, the next non-address field is the one
        // marked first.
        boolean isFirst = true;
        for (TextData textData : textDatas) {
            // Uses the same upper-casing as TextDataModel.setName. A name with no matching
            // constant makes valueOf throw IllegalArgumentException.
            if (ADDRESS_FIELDS.contains(TextDataModelName.valueOf(textData.getName().toUpperCase(Locale.ROOT)))) {
                continue;
            }
            fieldsGroup.addView(createTextFieldItem(textData, fieldsGroup, isFirst));
            isFirst = false;
        }
    }

    /**
     * Sends the selected pickup address; with no addresses loaded the order has none.
     */
    @Override
    protected String getStringOrder(Calendar calendar, Map<TextDataModelName, PersonalTextFieldView> fields, Payment currentPaymentMethod) {
        PickupAddress pickupAddress = (PickupAddress) addressSpinner.getSelectedItem();
        return orderManager.getOrder(getContext(), fields, pickupAddress, currentPaymentMethod, calendar);
    }

    @Override
    public void updateAddressesPickupView(List<PickupAddress> addresses) {
        // A new adapter replaces the old one, and the spinner's selection resets to the first
        // address in the new list.
        addressSpinner.setAdapter(new PickupAddressesAdapter(getContext(), addresses));
    }
}
