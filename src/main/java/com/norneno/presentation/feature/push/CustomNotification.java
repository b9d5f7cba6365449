/*
 * Builds the system notification for an incoming push message. The app name is the title, and the
 * message is both the collapsed text and the expanded big text. Tapping or dismissing the
 * notification sends a broadcast built by NotificationStateChangeReceiver that carries the push
 * type. The caller posts the returned Notification; the class only keeps the Context it needs for
 * resources and intents.
 */
package com.norneno.presentation.feature.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;

import com.norneno.R;
import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.data.dto.push.PushType;
import com.norneno.domain.receiver.NotificationStateChangeReceiver;

public class CustomNotification {

    private Context context;

    public CustomNotification(Context context) {
        this.context = context;
    }

    public Notification buildNotify(String message, TYPE_ITEM typeItem, PushType pushType) {
        Notification.Builder nb = new Notification.Builder(context);

        nb.setContentTitle(context.getString(R.string.app_name));
        nb.setContentText(message);
        nb.setContentIntent(getOpenPendingIntent(typeItem, pushType));
        nb.setDeleteIntent(getDeletePendingIntent(pushType));

        // Lollipop and later tint the notification with the primary colour and use the dedicated
        // small icon; older versions fall back to the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int accentColor = ResourcesCompat.getColor(context.getResources(), R.color.color_primary, null);
            nb.setColor(accentColor);
            nb.setSmallIcon(R.drawable.ic_push_notification);
        } else {
            nb.setSmallIcon(R.drawable.ic_launcher);
        }

        Notification.BigTextStyle bt = new Notification.BigTextStyle();
        bt.bigText(message);
        bt.setBuilder(nb);
        Notification notification = bt.build();

        // Auto-cancel removes the notification once it is tapped, and sound and vibration are
        // added to the defaults.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        return notification;
    }

    private PendingIntent getOpenPendingIntent(TYPE_ITEM typeItem, PushType pushType) {
        Intent intent = NotificationStateChangeReceiver.getOpenIntent(context, typeItem, pushType);
        // The push type's ordinal is the request code, so pending intents for different push types
        // stay distinct rather than replacing each other.
        return PendingIntent.getBroadcast(context, pushType.ordinal(), intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent getDeletePendingIntent(PushType pushType) {
        Intent intent = NotificationStateChangeReceiver.getDeleteIntent(context, pushType);
        return PendingIntent.getBroadcast(context, pushType.ordinal(), intent, PendingIntent.FLAG_IMMUTABLE);
    }

}
