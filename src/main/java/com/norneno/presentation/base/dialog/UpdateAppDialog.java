/*
 * Dialog asking the user to update the app, with one refresh button that opens the store page for
 * the running app's package. When isForce is true the dialog can't be closed by back press or
 * outside touch.
 */
package com.norneno.presentation.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.norneno.R;
import com.norneno.domain.managers.CrashlyticsManager;

public class UpdateAppDialog extends AbsDialog {

    private static final String BASE_URL = "https://play.google.com/store/apps/details?id=";

    private boolean isForce;

    public UpdateAppDialog(Context context, @StringRes int messageResId, boolean isForce) {
        this(context, context.getString(messageResId), isForce);
    }

    public UpdateAppDialog(Context context, String message, boolean isForce) {
        super(context, message);
        this.isForce = isForce;
    }

    /**
     * Cancelability is set here and not in initDialog, because initDialog runs in the parent
     * constructor before isForce is assigned.
     */
    @Override
    public void show() {
        dialog.setCancelable(!isForce);
        dialog.setCanceledOnTouchOutside(!isForce);
        super.show();
    }

    @Override
    protected void initButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.general_refresh, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(context.getPackageName())) {
                    openGooglePlay(context);
                }
            }
        });
    }

    private void openGooglePlay(Context context) {
        try {
            String appPackageName = context.getPackageName();
            // For example, package com.example.app yields BASE_URL followed by com.example.app.
            String url = BASE_URL + appPackageName;
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse(url));
            context.startActivity(myIntent);
        } catch (Exception e) {
            CrashlyticsManager.logThrowable(e);
            Toast.makeText(context, R.string.error_not_found_application, Toast.LENGTH_SHORT).show();
        }
    }
}
