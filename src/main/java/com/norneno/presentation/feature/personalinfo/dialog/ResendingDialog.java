/*
 * Confirmation dialog built on AbsDialog with a fixed message. initButtons supplies two buttons:
 * Send closes the dialog and notifies the listener, while Cancel only closes it.
 */
package com.norneno.presentation.feature.personalinfo.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.presentation.base.dialog.AbsDialog;

/**
 * Asks whether an order that failed to reach the server should be sent again.
 */
public class ResendingDialog extends AbsDialog {

    private Optional<Listener> listenerOptional = Optional.empty();

    public interface Listener {
        void onResend();
    }

    public ResendingDialog(Context context) {
        super(context, context.getString(R.string.resending_message));
    }

    @Override
    protected void initButtons(AlertDialog.Builder builder) {
        // The listener is read when the button is pressed, so one set after construction is used.
        builder.setPositiveButton(R.string.resending_send, (dialog, id) -> {
            dialog.dismiss();
            listenerOptional.ifPresent(Listener::onResend);
        });
        // Cancel never notifies the listener.
        builder.setNegativeButton(R.string.general_cancel, (dialog, id) -> dialog.dismiss());
    }

    public void setListener(Listener listener) {
        // Passing null clears the listener, so Send then only closes the dialog.
        listenerOptional = Optional.ofNullable(listener);
    }
}
