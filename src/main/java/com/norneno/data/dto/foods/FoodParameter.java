/*
 * Models one food variant as read from the server and carries its quantity in the basket. Basket
 * reads and sets the count and swaps in ingredient groups. clone gives Basket a snapshot it owns:
 * Object.clone copies the primitive and String fields, then the shared group list is replaced by a
 * new list of CategoryIngredient.copy results. A clone can then be edited without changing the
 * original.
 */
package com.norneno.data.dto.foods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One size or variant of a food, with its own price. The count is the quantity of this variant
 * in the basket; the ingredient groups are attached on the client.
 */
public class FoodParameter implements Serializable, Cloneable {
    @SerializedName("parameter_id")
    private int parameterId;
    @SerializedName("description")
    private String description;
    @SerializedName("article")
    private String article;
    @SerializedName("cost")
    private double cost;
    @SerializedName("count")
    private int count;
    @SerializedName("category_ingredients")
    private List<CategoryIngredient> categoryIngredients;

    public int getParameterId() {
        return parameterId;
    }

    public String getDescription() {
        return description;
    }

    public String getArticle() {
        return article;
    }

    public double getCost() {
        return cost;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void incCount() {
        count++;
    }

    /**
     * Not bounded here, so the count can go below zero; Basket.addFoodItem removes an entry only
     * when the count is exactly 0.
     */
    public void decCount() {
        count--;
    }

    /**
     * True when at least one ingredient group is attached.
     */
    public boolean isHaveIngredients() {
        // A null list and an empty list both read as having no ingredients.
        return categoryIngredients != null && !categoryIngredients.isEmpty();
    }

    public List<CategoryIngredient> getCategories() {
        return categoryIngredients;
    }

    /**
     * Stores the given list itself without copying it; Basket passes in a list it has just cloned.
     */
    public void setCategoryIngredients(List<CategoryIngredient> categoryIngredients) {
        this.categoryIngredients = categoryIngredients;
    }

    /**
     * Copies the count and the ingredient groups with their ingredient counts, so later changes to
     * either object do not reach the other.
     */
    @Override
    public FoodParameter clone() {
        FoodParameter copy;
        try {
            // Copies every field shallowly, including the reference to the group list, which the
            // next steps replace.
            copy = (FoodParameter) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable, so it is raised as an
            // AssertionError and not as a checked exception that callers must handle.
            throw new AssertionError(e);
        }
        // Without this replacement the copy would share groups with the original, and a count
        // change on either would show in both; a null list stays null.
        if (categoryIngredients != null) {
            copy.categoryIngredients = new ArrayList<>();
            for (CategoryIngredient category : categoryIngredients) {
                copy.categoryIngredients.add(category.copy());
            }
        }
        return copy;
    }
}
