/*
 * An immutable pair: the category list and a flag that says how to read it. The constructor stores
 * the list reference as passed, without copying it.
 */
package com.norneno.data.dto.foods;

import java.util.List;

/**
 * The built menu. With parent categories the list holds top-level categories carrying their
 * sub-categories; otherwise it is a flat category list.
 */
public class MenuFood {
    private List<CategoryFood> categories;
    private boolean isExistsParentCategories;

    public MenuFood(List<CategoryFood> categories, boolean isExistsParentCategories) {
        this.categories = categories;
        this.isExistsParentCategories = isExistsParentCategories;
    }

    public boolean isExistsParentCategories() {
        return isExistsParentCategories;
    }

    public List<CategoryFood> getCategories() {
        return categories;
    }
}
