/*
 * Holds one menu category parsed by Gson plus the foods and sub-categories attached later. It is
 * exposed to the expandable RecyclerView library as a parent whose children are its foods. Getters
 * return the stored lists as they are, and getChildList turns a missing food list into an empty
 * one. Each category starts collapsed.
 */
package com.norneno.data.dto.foods;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * A menu category. A parent id of 0 (or none) marks a top-level category. Foods and
 * sub-categories are attached on the client when the menu is built.
 */
public class CategoryFood implements Serializable, Parent<Food> {
    @SerializedName("id")
    private int id;
    @SerializedName("parent_id")
    private int parentId;
    @SerializedName("name")
    private String name;
    /**
     * Sort key: categories are shown in ascending index order.
     */
    @SerializedName("index")
    private int index;
    /**
     * Foods of this category count towards the minimum order and free delivery.
     */
    @SerializedName("in_price")
    private boolean inPrice;
    /**
     * Discounts apply to foods of this category.
     */
    @SerializedName("in_discounts")
    private boolean inDiscounts;
    @SerializedName("foods")
    private List<Food> foods;
    /**
     * Sub-categories are stored but not returned by getChildList, so the adapter shows only foods
     * as children.
     */
    @SerializedName("sub_categories")
    private List<CategoryFood> subCategories;

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * Only exactly 0 counts as top level. A parent id that names no existing category still counts
     * as nested.
     */
    public boolean isNotExistsParent() {
        return parentId == 0;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public boolean isInPrice() {
        return inPrice;
    }

    public boolean isInDiscounts() {
        return inDiscounts;
    }

    /**
     * Null when no foods were attached.
     */
    public List<Food> getFoods() {
        return foods;
    }

    public void setFoods(List<Food> foods) {
        this.foods = foods;
    }

    public List<CategoryFood> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<CategoryFood> subCategories) {
        this.subCategories = subCategories;
    }

    /**
     * The foods, or an empty list when none were attached: the adapter reads every parent's
     * children.
     */
    @Override
    public List<Food> getChildList() {
        // The empty list is immutable, so callers must not add to it; foods are attached through
        // setFoods instead.
        return foods == null ? Collections.<Food>emptyList() : foods;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
