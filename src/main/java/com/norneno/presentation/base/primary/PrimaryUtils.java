/*
 * Tints drawables with the text_color_primary color using a MULTIPLY color filter. Both public
 * helpers go through makePrimaryDrawable: one for a freshly loaded drawable resource, and one for
 * a toolbar's current navigation icon, which is then set back on the toolbar.
 */
package com.norneno.presentation.base.primary;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

import com.norneno.R;

/**
 * Фабрика для превращения элементов интерфейса в primary.
 */
public class PrimaryUtils {

    public static Drawable getTextPrimaryButton(Context context, int resId) {
        // mutate() gives this drawable its own state, so the color filter does not carry over to
        // other drawables loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        return makePrimaryDrawable(context, drawable);
    }

    public static void makePrimaryToolBar(Toolbar toolbar) {
        Drawable icon = toolbar.getNavigationIcon();
        icon = makePrimaryDrawable(toolbar.getContext(), icon);

        toolbar.setNavigationIcon(icon);
    }

    private static Drawable makePrimaryDrawable(Context context, Drawable drawable) {
        int primaryTextColor = ContextCompat.getColor(context, R.color.text_color_primary);
        // MULTIPLY scales each channel by the color, so white pixels take the color exactly and
        // darker pixels stay darker; the same drawable object is changed in place and returned.
        drawable.setColorFilter(primaryTextColor, PorterDuff.Mode.MULTIPLY);

        return drawable;
    }

}
