/*
 * Sorts menu categories by their index field, ascending. Integer.compare avoids the overflow a
 * subtraction could hit with extreme indexes.
 */
package com.norneno.data.comparators;

import com.norneno.data.dto.foods.CategoryFood;

import java.util.Comparator;

/**
 * Orders categories by ascending index.
 */
public class CategoryFoodComparator implements Comparator<CategoryFood> {

    @Override
    public int compare(CategoryFood first, CategoryFood second) {
        return Integer.compare(first.getIndex(), second.getIndex());
    }
}
