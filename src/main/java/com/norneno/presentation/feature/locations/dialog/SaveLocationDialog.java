/*
 * One-button notice built on AbsDialog. The constructor passes the message text to the base,
 * initButtons adds OK, and initDialog turns off every other way to close the dialog. Pressing OK
 * dismisses the dialog first and then calls the optional Listener. With no listener set, OK only
 * closes the dialog.
 */
package com.norneno.presentation.feature.locations.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.presentation.base.dialog.AbsDialog;

/**
 * Tells the user the chosen location is saved and can be changed from the side menu.
 */
public class SaveLocationDialog extends AbsDialog {

    private Optional<Listener> listenerOptional = Optional.empty();

    public SaveLocationDialog(Context context) {
        super(context, context.getString(R.string.save_location_message));
    }

    @Override
    protected void initButtons(AlertDialog.Builder builder) {
        // The listener is read on the click, so one set after construction is notified.
        builder.setPositiveButton(R.string.general_ok, (dialog, which) -> {
            dialog.dismiss();
            listenerOptional.ifPresent(Listener::onOkClick);
        });
    }

    @Override
    protected void initDialog(Dialog dialog) {
        // The caller goes on only from OK, so Back and outside taps cannot close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setListener(Listener listener) {
        // A null listener clears any earlier one, and OK then only closes the dialog.
        listenerOptional = Optional.ofNullable(listener);
    }

    public interface Listener {
        void onOkClick();
    }
}
