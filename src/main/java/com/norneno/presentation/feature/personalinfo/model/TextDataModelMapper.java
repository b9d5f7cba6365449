/*
 * Turns a TextData field description from the settings into the TextDataModel a form field
 * displays. The keyboard input type is chosen from the field's name, and the hint is built from
 * that name's string resource, with an asterisk added when the field is required.
 */
package com.norneno.presentation.feature.personalinfo.model;

import android.content.Context;
import android.text.InputType;

import com.norneno.data.dto.TextData;

public class TextDataModelMapper {

    public static TextDataModel map(Context context, TextData textData) {
        TextDataModel textDataModel = new TextDataModel();
        textDataModel.setName(textData.getName());
        textDataModel.setGroup(textData.getGroup());
        textDataModel.setIsRequired(textData.isRequired());
        // The name is read back from the model, so the input type and the hint follow whatever
        // name setName stored.
        textDataModel.setInputType(getInputType(textDataModel.getName()));
        textDataModel.setHint(getHint(context, textDataModel));

        return textDataModel;
    }

    private static int getInputType(TextDataModelName name) {
        switch (name) {
            case PHONE:
            case PROMO_CODE:
                return InputType.TYPE_CLASS_PHONE;
            case STREET:
            case NAME:
                // Adding these constants gives the same result as OR-ing them, because the class
                // bits and the flag bits do not overlap.
                return InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            case EMAIL:
                return InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case COMMENT:
                return InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        + InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            case APARTMENT :
            case CHANGE:
            case ENTRANCE:
            case FLOOR:
            case PERSONS:
                return InputType.TYPE_CLASS_NUMBER;
            // HOME, BLOCK, CODE and DISCOUNT land here and get plain text input.
            default:
                return InputType.TYPE_CLASS_TEXT;

        }
    }

    private static String getHint(Context context, TextDataModel textDataModel) {
        String hint = context.getString(textDataModel.getName().getHintResId());
        // For a required field the hint is the resource text followed by '*'. For example, a
        // required phone field shows its phone hint plus '*'.
        if (textDataModel.isRequired())
            hint += "*";
        return hint;
    }
}
