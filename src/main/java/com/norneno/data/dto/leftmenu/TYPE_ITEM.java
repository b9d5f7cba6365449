/*
 * Lists the kinds of left menu entries, including a header.
 */
package com.norneno.data.dto.leftmenu;

import java.io.Serializable;

public enum TYPE_ITEM implements Serializable {
    HEADER,
    MENU,
    SALE,
    ORDER_HISTORY,
    BASKET,
    ABOUT
}
