/*
 * Wraps the inflated EditText of one form field and reports each text change to a listener, keyed
 * by the field's TextDataModelName. onFinishInflate attaches the text watcher once. populate must
 * follow it: it sets the model, hint, input type and optional focus before the listener is
 * installed. Since setTextValue goes through setText, values pushed in from outside are reported
 * back like typed ones.
 */
package com.norneno.presentation.feature.personalinfo.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.presentation.feature.personalinfo.model.TextDataModel;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;

/**
 * One text field of the personal-info form. It reports every change of its text, including text
 * set through setTextValue.
 */
public class PersonalTextFieldView extends LinearLayout {

    private EditText valueEditText;

    private TextDataModel textDataModel;
    /**
     * Empty until populate runs. A null listener passed there keeps it empty, so changes then go
     * unreported.
     */
    private Optional<ValueListener> listenerOptional = Optional.empty();

    public interface ValueListener {
        void onValueChanged(TextDataModelName name, String value);
    }

    public PersonalTextFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        valueEditText = (EditText) findViewById(R.id.pers_field_value);
        valueEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until populate supplies a listener and a model, changes are not reported.
                listenerOptional.ifPresent(l -> l.onValueChanged(textDataModel.getName(), s.toString()));
            }
        });
    }

    /**
     * Can be called again to rebind the view. The model and listener are replaced, and the watcher
     * added once on inflation reports with the new ones.
     */
    public void populate(TextDataModel textDataModel, boolean isRequireFocus, ValueListener listener) {
        this.textDataModel = textDataModel;

        valueEditText.setHint(textDataModel.getHint());
        // setInputType re-sets the current text, which would report an empty value; the listener
        // is attached only afterwards so that does not overwrite stored data.
        valueEditText.setInputType(textDataModel.getInputType());
        if (isRequireFocus) {
            valueEditText.requestFocus();
        }
        this.listenerOptional = Optional.ofNullable(listener);
    }

    public String getTextValue() {
        return valueEditText.getText().toString();
    }

    public void setTextValue(String value) {
        // Fires afterTextChanged, so a populated view reports this value to its listener too, the
        // same way as typed input.
        valueEditText.setText(value);
    }
}
