/*
 * Handles incoming GCM push messages. It reads the "action" extra to choose a push type and a menu
 * target, builds a notification through CustomNotification, and posts it. It then logs the push to
 * analytics. The notification id is the PushType ordinal, so a new push of one type replaces the
 * earlier notification of that type, while different types stay side by side.
 */
package com.norneno.data.ws.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.norneno.R;
import com.norneno.analytics.eventprovider.PushEvents;
import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.data.dto.push.PushType;
import com.norneno.domain.managers.StatusOrderManager;
import com.norneno.presentation.feature.push.CustomNotification;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.Locale;

public class GcmIntentService extends GcmListenerService {

    private static final String KEY_ACTION = "action";
    private static final String PLAIN_NOTIFY = "no";
    private static final String SALE_NOTIFY = "new_sale";
    private static final String ORDER_NOTIFY = "change_status_order";
    private static final String KEY_MESSAGE_KEY = "message_key";
    private static final String KEY_MESSAGE = "message";

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        super.onMessageReceived(from, bundle);

        // A missing action, or one explicitly set to null, becomes "no". The switch below
        // therefore never gets a null string.
        String action = bundle.getString(KEY_ACTION, PLAIN_NOTIFY);
        String message = bundle.getString(KEY_MESSAGE);
        // Every branch reassigns this; the initial value only satisfies definite assignment.
        PushType pushType = PushType.PLAIN;

        switch (action) {
            case PLAIN_NOTIFY:
            // Unknown actions fall through to the plain case, which shows the raw message and
            // opens the menu.
            default:
                pushType = PushType.PLAIN;
                show(message, TYPE_ITEM.MENU, pushType);
                break;

            case ORDER_NOTIFY:
                pushType = PushType.ORDER;
                // Order pushes ignore the message extra; their text is built from message_key.
                String messageKey = bundle.getString(KEY_MESSAGE_KEY);
                sendOrderNotify(messageKey, pushType);
                break;

            case SALE_NOTIFY:
                pushType = PushType.SALE;
                show(message, TYPE_ITEM.SALE, pushType);
                break;
        }

        // Runs after the notification is shown, for every branch, with the type that branch chose.
        PushEvents.receivedPush(this, pushType);
    }

    private void sendOrderNotify(String messageKey, PushType pushType) {
        // Turns the server's status key into a display name, which is then inserted into the
        // push_change_order_status format string.
        String statusName = StatusOrderManager.normalizeName(this, messageKey);

        String message = String.format(Locale.getDefault(),
                getString(R.string.push_change_order_status), statusName);

        show(message, TYPE_ITEM.ORDER_HISTORY, pushType);
    }

    private void show(String message, TYPE_ITEM typeItem, PushType pushType) {
        CustomNotification customNotification = new CustomNotification(this);
        Notification notification = customNotification.buildNotify(message, typeItem, pushType);

        NotificationManager mgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the ordinal as the id, so one notification slot per push type; e.g. two SALE pushes
        // leave only the second visible.
        mgr.notify(pushType.ordinal(), notification);
    }

}
