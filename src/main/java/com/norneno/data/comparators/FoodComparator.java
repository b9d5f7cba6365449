/*
 * Sorts foods by ascending index. Equal indexes compare as 0, so a stable sort keeps their
 * incoming order.
 */
package com.norneno.data.comparators;

import com.norneno.data.dto.foods.Food;

import java.util.Comparator;

/**
 * Orders foods by ascending index.
 */
public class FoodComparator implements Comparator<Food> {

    @Override
    public int compare(Food first, Food second) {
        return Integer.compare(first.getIndex(), second.getIndex());
    }
}
