/*
 * Builds the side-menu entries in a fixed order: menu, sales, order history and basket, then About
 * only when about HTML is given. getItems returns the internal list itself, so callers share and
 * can change it.
 */
package com.norneno.domain.managers;

import android.content.Context;
import android.text.TextUtils;

import com.norneno.R;
import com.norneno.data.dto.leftmenu.LeftMenuItem;
import com.norneno.data.dto.leftmenu.TYPE_ITEM;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuManager {

    private ArrayList<LeftMenuItem> items;

    public LeftMenuManager(Context context, String aboutHtml) {

        items = new ArrayList<>();
        LeftMenuItem item = new LeftMenuItem(TYPE_ITEM.MENU, context.getString(R.string.title_menu), R.drawable.side_menu);
        items.add(item);
        item = new LeftMenuItem(TYPE_ITEM.SALE, context.getString(R.string.title_sales), R.drawable.side_sale);
        items.add(item);
        item = new LeftMenuItem(TYPE_ITEM.ORDER_HISTORY, context.getString(R.string.title_order_history), R.drawable.side_history);
        items.add(item);
        item = new LeftMenuItem(TYPE_ITEM.BASKET, context.getString(R.string.title_basket), R.drawable.side_cart_vec);
        items.add(item);
        // TextUtils.isEmpty is true for both null and an empty string, so either one leaves out
        // the About entry.
        if (!TextUtils.isEmpty(aboutHtml)) {
            item = new LeftMenuItem(TYPE_ITEM.ABOUT, context.getString(R.string.title_about), R.drawable.side_about);
            items.add(item);
        }
    }

    public List<LeftMenuItem> getItems() {
        return items;
    }
}
