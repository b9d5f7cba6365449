/*
 * Base for app alert dialogs: the constructor builds an AlertDialog with the app name as title and
 * the given message, then subclasses add buttons and adjust the created dialog.
 */
package com.norneno.presentation.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.norneno.R;

public abstract class AbsDialog {

    protected Dialog dialog;
    protected Context context;

    public AbsDialog(Context context, String message) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        // initButtons and initDialog run inside this constructor, before subclass field
        // initializers and constructor bodies, so subclass fields still hold default values here.
        initButtons(builder);
        dialog = builder.create();
        initDialog(dialog);
    }

    protected void initDialog(Dialog dialog) {

    }

    public void show() {
        dialog.show();
    }

    protected abstract void initButtons(AlertDialog.Builder builder);
}
