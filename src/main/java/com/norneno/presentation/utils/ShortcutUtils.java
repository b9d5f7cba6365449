/*
 * Publishes the app's launcher shortcuts on Android 7.1 and later, and clears them again. Three
 * shortcuts, for the menu, sales and order history, each open LocationActivity with the item's
 * enum name and a flag marking a shortcut launch. Their icons are side-menu drawables tinted with
 * the primary colour. The public methods do the version check themselves, so callers may use them
 * on any API level.
 */
package com.norneno.presentation.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.norneno.R;
import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.presentation.feature.locations.activity.LocationActivity;

import java.util.ArrayList;
import java.util.List;

public class ShortcutUtils {

    public static void create(Context context) {
        // ShortcutManager exists only from API 25, so on older versions this does nothing;
        // @TargetApi on the helpers only silences lint and adds no runtime guard.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return;
        createInternal(context);
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private static void createInternal(Context context) {
        List<ShortcutInfo> shorts = new ArrayList<>();
        shorts.add(createShortCut(context, R.string.title_menu, R.drawable.side_menu, TYPE_ITEM.MENU));
        shorts.add(createShortCut(context, R.string.title_sales, R.drawable.side_sale, TYPE_ITEM.SALE));
        shorts.add(createShortCut(context, R.string.title_order_history, R.drawable.side_history, TYPE_ITEM.ORDER_HISTORY));

        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // setDynamicShortcuts replaces the whole dynamic set, so calling create again does not add
        // duplicates.
        shortcutManager.setDynamicShortcuts(shorts);
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private static ShortcutInfo createShortCut(Context context, int title, int iconId, TYPE_ITEM typeItem) {
        // The id is "id" plus the enum name, for example "idSALE", so each item gets its own id.
        return new ShortcutInfo.Builder(context, "id" + typeItem.name())
                .setShortLabel(context.getString(title))
                .setIntent(getIntent(context, typeItem))
                .setIcon(getIcon(context, iconId))
                .build();
    }

    private static Intent getIntent(Context context, TYPE_ITEM typeItem) {
        Intent intent = new Intent(context, LocationActivity.class);
        // Shortcut intents must carry an action, so ACTION_MAIN is set even though the target
        // activity is named explicitly.
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra(LocationActivity.EXTRA_TYPE_ITEM, typeItem.name());
        intent.putExtra(LocationActivity.EXTRA_IS_SHORT_CUT, true);
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private static Icon getIcon(Context context, int res){
        // mutate() keeps the tint from changing drawable state that is shared with other uses of
        // the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, res).mutate();
        drawable.setTint(ContextCompat.getColor(context, R.color.color_primary));
        Bitmap bitmap = ImageUtils.createBitmapFromDrawable(drawable);
        return Icon.createWithBitmap(bitmap);
    }

    public static void remove(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return;
        removeInternal(context);
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private static void removeInternal(Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        shortcutManager.removeAllDynamicShortcuts();
    }

}
