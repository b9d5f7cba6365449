/*
 * Validates, saves and restores the personal-info form; each method walks the field models and
 * looks up the field's view in the map by the field's name. Every field in the list needs a view
 * in the map, or the lookup yields null and the call throws NullPointerException.
 */
package com.norneno.domain.managers;

import android.text.TextUtils;

import com.norneno.data.db.dto.User;
import com.norneno.presentation.feature.personalinfo.model.TextDataModel;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;
import com.norneno.presentation.feature.personalinfo.view.PersonalTextFieldView;

import java.util.List;
import java.util.Map;

/**
 * Moves personal-info field values between the form's field views and the stored User.
 */
public class TextDataManager {

    /**
     * True when every required field has a non-empty value.
     */
    public boolean checkInputDataFields(List<TextDataModel> fields, Map<TextDataModelName, PersonalTextFieldView> values) {
        for (TextDataModel field : fields) {
            // Stops at the first empty required field; optional fields are never checked, so an
            // empty optional field still passes.
            if (field.isRequired() && TextUtils.isEmpty(values.get(field.getName()).getTextValue())) {
                return false;
            }
        }
        return true;
    }

    public User saveDataInUser(User user, Map<TextDataModelName, PersonalTextFieldView> values, List<TextDataModel> fields) {
        for (TextDataModel field : fields) {
            // Passes every field's text to setData, empty ones included, so saving is not limited
            // to required fields.
            user.setData(field.getName(), values.get(field.getName()).getTextValue());
        }
        // The same User that was passed in, changed in place.
        return user;
    }

    /**
     * A field with no stored value is left as it is.
     */
    public void setDataInEditText(Map<TextDataModelName, PersonalTextFieldView> values, List<TextDataModel> fields, User user) {
        for (TextDataModel field : fields) {
            String value = user.getData(field.getName());
            if (value != null) {
                values.get(field.getName()).setTextValue(value);
            }
        }
    }
}
