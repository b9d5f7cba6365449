/*
 * Dialog with a single OK button that can't be closed by back press or outside touch, leaving OK
 * as the user's way to close it; pressing it dismisses the dialog and then, if a listener is set,
 * calls its onClose with the context the dialog was built with.
 */
package com.norneno.presentation.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import com.annimon.stream.Optional;
import com.norneno.R;

public class MessageDialog extends AbsDialog {

    private Optional<Listener> listenerOptional = Optional.empty();

    public MessageDialog(Context context, String message) {
        super(context, message);
    }

    public MessageDialog(Context context, @StringRes int messageResId) {
        this(context, context.getString(messageResId));
    }

    @Override
    protected void initButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // The optional is read at click time, so a listener set after construction, or
                // cleared by passing null, still takes effect.
                listenerOptional.ifPresent(MessageDialog.this::notifyListener);
            }
        });
    }

    void notifyListener(Listener listener) {
        listener.onClose(context);
    }

    @Override
    protected void initDialog(Dialog dialog) {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setListener(Listener listener) {
        listenerOptional = Optional.ofNullable(listener);
    }

    public interface Listener {
        void onClose(Context context);
    }
}
