/*
 * Two-button question built on AbsDialog with the exit message. Yes dismisses the dialog and then
 * calls the optional Listener, while No only dismisses it. How the dialog can be cancelled is left
 * to the base.
 */
package com.norneno.presentation.feature.main.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.presentation.base.dialog.AbsDialog;

/**
 * Asks before leaving the app with a full basket. Yes notifies the listener; No only closes.
 */
public class ConfirmExitDialog extends AbsDialog {

    private Optional<Listener> listenerOptional = Optional.empty();

    public ConfirmExitDialog(Context context) {
        super(context, context.getString(R.string.confirm_exit_message));
    }

    @Override
    protected void initButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.general_yes, (dialog, which) -> {
            dialog.dismiss();
            listenerOptional.ifPresent(Listener::onPositiveButtonClick);
        });
        builder.setNegativeButton(R.string.general_no, (dialog, which) -> dialog.dismiss());
    }

    public void setListener(Listener listener) {
        // Read only when Yes is pressed, so it may be set after the dialog is built. Null clears
        // it.
        listenerOptional = Optional.ofNullable(listener);
    }

    public interface Listener {
        void onPositiveButtonClick();
    }
}
