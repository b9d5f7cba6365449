/*
 * Builds a yes/no AlertDialog through AbsDialog, passing it the clear-basket question text, and
 * forwards each button press to the optional listener.
 */
package com.norneno.presentation.feature.basket.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.presentation.base.dialog.AbsDialog;

/**
 * Asks whether the whole basket should be cleared. The dialog only reports the answer; the caller
 * clears the basket.
 */
public class ConfirmClearBasket extends AbsDialog {

    /**
     * Each button press calls exactly one of these methods; closing the dialog another way calls
     * neither.
     */
    public interface Listener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /**
     * Read when a button is pressed, so a listener set after construction is still notified.
     */
    private Optional<Listener> listenerOptional = Optional.empty();

    public ConfirmClearBasket(Context context) {
        // The question is read from the context's resources when the dialog is built.
        super(context, context.getString(R.string.basket_clear_confirm));
    }

    @Override
    protected void initButtons(AlertDialog.Builder builder) {
        // With no listener set, pressing a button only dismisses the dialog.
        builder.setPositiveButton(R.string.general_yes,
                (dialog, which) -> listenerOptional.ifPresent(Listener::onPositiveButtonClick));
        builder.setNegativeButton(R.string.general_no,
                (dialog, which) -> listenerOptional.ifPresent(Listener::onNegativeButtonClick));
    }

    /**
     * Passing null clears the listener.
     */
    public void setListener(Listener listener) {
        listenerOptional = Optional.ofNullable(listener);
    }
}
