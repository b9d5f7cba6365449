/*
 * Shows payments in a spinner through PaymentMethodsAdapter and tells a listener when the user
 * picks a different one. setPayments must come after inflation, since it uses the spinner found in
 * onFinishInflate. selectedPosition remembers the last reported index, so both the spinner's
 * initial report and a repeat of the current choice are filtered out.
 */
package com.norneno.presentation.feature.personalinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.presentation.feature.personalinfo.adapter.PaymentMethodsAdapter;

import java.util.List;

/**
 * Payment method spinner. The first payment is preselected and only a change of the selection
 * is reported.
 */
public class SelectedPaymentView extends LinearLayout {

    private Spinner paymentSpinner;

    private PaymentMethodsAdapter adapter;
    /**
     * Index last reported or preselected. It starts at 0 and is reset to 0 for each new list.
     */
    private int selectedPosition;
    private Optional<Listener> listenerOptional = Optional.empty();

    public interface Listener {
        void onPaymentSelected(Payment payment);
    }

    public SelectedPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        paymentSpinner = (Spinner) findViewById(R.id.payment_spinner);
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its initial selection after the first layout; that
                // payment is already the form's default, so it is skipped.
                if (position != selectedPosition) {
                    selectedPosition = position;
                    // Without a listener the index is still stored, so a listener set later hears
                    // only new changes.
                    listenerOptional.ifPresent(l -> l.onPaymentSelected(adapter.getItem(position)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setPayments(List<Payment> payments) {
        adapter = new PaymentMethodsAdapter(getContext(), payments);
        // Example: the user chose item 2, then a new list arrives. Resetting to 0 means the
        // spinner's default first item goes unreported, while picking item 2 again is reported.
        selectedPosition = 0;
        paymentSpinner.setAdapter(adapter);
    }

    public void setListener(Listener listener) {
        listenerOptional = Optional.ofNullable(listener);
    }
}
