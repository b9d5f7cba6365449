/*
 * Turns domain exceptions into user-facing dialogs on one activity. processError first logs the
 * throwable (its cause when one is set) through CrashlyticsManager, then checks it against a fixed
 * chain of exception types and shows a MessageDialog, or for DeprecatedApiException an
 * UpdateAppDialog. Each dialog's listener picks the follow-up step: finish the activity, clear the
 * basket, reset settings and open the location screen, or open the main screen on the menu. The
 * activity is held only through a weak reference, and every dialog is built from whatever that
 * reference returns at call time. A throwable that matches none of the listed types is logged and
 * nothing is shown.
 */
package com.norneno.domain.errorprocessor;

import android.app.Activity;
import android.content.Context;

import com.norneno.R;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.domain.Globals;
import com.norneno.domain.controller.NorneNoController;
import com.norneno.domain.exception.CartNotArrayException;
import com.norneno.domain.exception.ChainNotWorkException;
import com.norneno.domain.exception.ClientExistException;
import com.norneno.domain.exception.ClientNoFoundException;
import com.norneno.domain.exception.ConnectionException;
import com.norneno.domain.exception.DebugErrorException;
import com.norneno.domain.exception.DeprecatedApiException;
import com.norneno.domain.exception.DeviceBlockedException;
import com.norneno.domain.exception.FindItemException;
import com.norneno.domain.exception.FindLocationException;
import com.norneno.domain.exception.InfoDeliveryException;
import com.norneno.domain.exception.UnknownException;
import com.norneno.domain.exception.WorkTimeException;
import com.norneno.domain.managers.CrashlyticsManager;
import com.norneno.presentation.base.dialog.MessageDialog;
import com.norneno.presentation.base.dialog.UpdateAppDialog;
import com.norneno.presentation.feature.locations.activity.LocationActivity;
import com.norneno.presentation.feature.main.activity.MainActivity;

import java.lang.ref.WeakReference;

public class PresentationErrorProcessor implements IErrorProcessor {

    /**
     * Weak so that this processor does not by itself keep the activity from being collected.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Shared by every branch that ends the screen; it finishes the held activity, not the context
     * the dialog passes in.
     */
    private MessageDialog.Listener finishListener = context -> finishActivity(context);


    public PresentationErrorProcessor(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }


    @Override
    public void processError(Throwable throwable) {
	    // Logging runs for every throwable, before the type checks and whether or not a branch
	    // below matches it.
	    if (throwable.getCause() != null) {
		    CrashlyticsManager.logThrowable(throwable.getCause());
	    } else {
		    CrashlyticsManager.logThrowable(throwable);
	    }
        if (throwable instanceof DeviceBlockedException) {
            processUserBlocked();
        } else if (throwable instanceof ChainNotWorkException) {
            showMessageDialog(R.string.error_firm_off, finishListener);
        } else if (throwable instanceof DebugErrorException) {
            processDebugErrorException((DebugErrorException) throwable);
        } else if (throwable instanceof DeprecatedApiException) {
            new UpdateAppDialog(activityWeakReference.get(), R.string.error_not_support_api, true).show();
        } else if (throwable instanceof FindItemException) {
            // Same follow-up as CartNotArrayException: the basket held by the Globals application
            // object is emptied.
            showMessageDialog(R.string.error_find_item, context -> {
                Globals globals = (Globals) context.getApplicationContext();
                globals.getBasket().clear();
            });
        } else if (throwable instanceof FindLocationException) {
            // The saved location is reset first, otherwise the location screen would open the
            // main screen with it again at once.
            showMessageDialog(R.string.error_find_district_branch, context -> {
                // A controller is created, attached and detached just for this one reset, so
                // nothing outlives the callback.
                NorneNoController norneNoController = new NorneNoController();
                norneNoController.attach(context);
                norneNoController.resetAllSettings(((Globals) context.getApplicationContext()).getBasket());
                norneNoController.detach();
                LocationActivity.startActivity(context);
            });
        } else if (throwable instanceof ClientNoFoundException) {
            showMessageDialog(R.string.error_find_client, finishListener);
        } else if (throwable instanceof InfoDeliveryException) {
            processInfoDelivery();
        } else if (throwable instanceof CartNotArrayException) {
            showMessageDialog(R.string.error_cart_not_array, context -> {
                Globals globals = (Globals) context.getApplicationContext();
                globals.getBasket().clear();
            });
        } else if (throwable instanceof ClientExistException) {
            showMessageDialog(R.string.error_client_exist, context -> {
                // Sends the user back to the main screen opened on the menu section instead of
                // finishing the activity.
                MainActivity.startActivity(context, TYPE_ITEM.MENU);
            });
        } else if (throwable instanceof WorkTimeException) {
            showMessageDialog(R.string.error_work_time, finishListener);
        } else if (throwable instanceof ConnectionException) {
            showMessageDialog(R.string.error_connection, context -> {
                LocationActivity.startActivity(context);
            });
        } else if (throwable instanceof UnknownException) {
            showMessageDialog(R.string.error_unknown, finishListener);
        }
    }


    private void processUserBlocked() {
        Context context = activityWeakReference.get();
        // The user id read from shared preferences fills the placeholder in the blocked-device
        // message.
        String message = String.format(context.getString(R.string.error_user_blocked), SharedPrefUtil.getUserId(context));
        showMessageDialog(message, finishListener);
    }

    private void processDebugErrorException(DebugErrorException throwable) {
        // The exception's own message is put into the debug text, so it is shown to the user as
        // is.
        String message = String.format(activityWeakReference.get().getString(R.string.error_debug), throwable.getMessage());
        showMessageDialog(message, finishListener);
    }

    private void processInfoDelivery() {
        Context context = activityWeakReference.get();
        int branchId = SharedPrefUtil.getBranchId(context);
        int districtId = SharedPrefUtil.getDistrictId(context);
        // Branch id and district id fill the format string in that order, so the resource's
        // placeholders must match that order and type.
        String message = String.format(context.getString(R.string.error_info_delivery), branchId, districtId);
        showMessageDialog(message, cont -> MainActivity.startActivity(cont, TYPE_ITEM.MENU));
    }

    /**
     * Overload for a message given as a string resource id; the String overload below takes text
     * already formatted.
     */
    private void showMessageDialog(int resMessageID, MessageDialog.Listener listener) {
        MessageDialog dialog = new MessageDialog(activityWeakReference.get(), resMessageID);
        dialog.setListener(listener);
        dialog.show();
    }

    private void showMessageDialog(String message, MessageDialog.Listener listener) {
        MessageDialog dialog = new MessageDialog(activityWeakReference.get(), message);
        dialog.setListener(listener);
        dialog.show();
    }

    /**
     * The context argument is ignored; whatever the weak reference holds is finished.
     */
    void finishActivity(Context context) {
        activityWeakReference.get().finish();
    }
}
