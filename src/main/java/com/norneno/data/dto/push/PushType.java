/*
 * Names three kinds of push notification: plain, order and sale.
 */
package com.norneno.data.dto.push;

import java.io.Serializable;

public enum PushType implements Serializable {
    PLAIN,
    ORDER,
    SALE
}
