/*
 * Handles taps on and dismissals of push notifications. The static builders produce intents aimed
 * at this receiver, each carrying an open or delete action and the push type, plus the menu item
 * type for opening. onReceive reports the matching analytics event and, for a tap, starts
 * LocationActivity with that item type.
 */
package com.norneno.domain.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norneno.analytics.eventprovider.PushEvents;
import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.data.dto.push.PushType;
import com.norneno.domain.managers.CrashlyticsManager;
import com.norneno.presentation.feature.locations.activity.LocationActivity;

public class NotificationStateChangeReceiver extends BroadcastReceiver {
    private static final String ACTION_DELETE = "ACTION_DELETE";
    private static final String ACTION_OPEN = "ACTION_OPEN";

    private static final String KEY_PUSH_TYPE = "KEY_PUSH_TYPE";
    private static final String KEY_ITEM_TYPE = "KEY_ITEM_TYPE";

    public static Intent getOpenIntent(Context context, TYPE_ITEM typeItem, PushType pushType) {
        Intent intent = getIntentWithAction(context, ACTION_OPEN, pushType);
        intent.putExtra(KEY_ITEM_TYPE, typeItem);
        return intent;
    }

    public static Intent getDeleteIntent(Context context, PushType pushType) {
        return getIntentWithAction(context, ACTION_DELETE, pushType);
    }

    private static Intent getIntentWithAction(Context context, String action, PushType pushType) {
        Intent intent = new Intent(context, NotificationStateChangeReceiver.class);
        intent.setAction(action);
        intent.putExtra(KEY_PUSH_TYPE, pushType);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with no action are ignored, and an action other than the two here matches no
        // case and does nothing.
        if (!TextUtils.isEmpty(intent.getAction())) {
            PushType pushType = (PushType) intent.getSerializableExtra(KEY_PUSH_TYPE);
            // A missing push type is logged as a non-fatal error and replaced by PLAIN, so the
            // analytics event is still sent.
            if (pushType == null) {
                CrashlyticsManager.logThrowable(new IllegalArgumentException("Action without PushType"));
                pushType = PushType.PLAIN;
            }
            switch (intent.getAction()) {
                case ACTION_OPEN:
                    PushEvents.clickOnPush(context, pushType);
                    TYPE_ITEM itemType = (TYPE_ITEM) intent.getSerializableExtra(KEY_ITEM_TYPE);
                    openLocationActivity(context, itemType);
                    break;
                case ACTION_DELETE:
                    PushEvents.swipePush(context, pushType);
                    break;
            }
        }
    }

    private void openLocationActivity(Context context, TYPE_ITEM typeItem) {
        Intent intent = new Intent(context, LocationActivity.class);
        // The item type is passed on as its enum name, not as the serializable value the
        // notification intent carried.
        intent.putExtra(LocationActivity.EXTRA_TYPE_ITEM, typeItem.name());
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
