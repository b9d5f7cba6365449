/*
 * An immutable row model for the left menu: its kind, title and drawable resource id. All three
 * are fixed at construction and only read afterwards.
 */
package com.norneno.data.dto.leftmenu;

import android.support.annotation.DrawableRes;

/**
 * A row of the left menu. Header rows carry no icon (0).
 */
public class LeftMenuItem {
    private TYPE_ITEM type;
    private String title;
    private int iconResId;

    public LeftMenuItem(TYPE_ITEM type, String title, @DrawableRes int iconResId) {
        this.type = type;
        this.title = title;
        this.iconResId = iconResId;
    }

    public TYPE_ITEM getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    @DrawableRes
    public int getIconResId() {
        return iconResId;
    }
}
