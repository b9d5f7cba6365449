package com.norneno.data.dto.foods;

/**
 * How ingredients of one group may be picked. The JSON carries the constant names as they are.
 */
public enum SelectType {
    /**
     * Any ingredient, any count.
     */
    ALL_UNLIMITED,
    /**
     * Any ingredient, each at most once.
     */
    ALL_ONE,
    /**
     * One distinct ingredient, in any count.
     */
    ONE_UNLIMITED,
    /**
     * Exactly one ingredient, once.
     */
    ONE_ONE
}
