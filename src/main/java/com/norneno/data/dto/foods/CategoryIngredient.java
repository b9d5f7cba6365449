/*
 * Holds one ingredient group as Gson reads it from JSON, and lets FoodParameter.clone deep-copy
 * it. copy builds a new group that shares the id, name and pick rule but gets a fresh list of
 * copied ingredients, so each ingredient's count can change in one group without touching the
 * other.
 */
package com.norneno.data.dto.foods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of ingredients with one pick rule. Foods refer to groups by id.
 */
public class CategoryIngredient implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("select_type")
    private SelectType selectType;
    @SerializedName("ingredients")
    private List<Ingredient> ingredients;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SelectType getSelectType() {
        return selectType;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    /**
     * Copies the group with copies of its ingredients, so counts can change independently.
     */
    CategoryIngredient copy() {
        CategoryIngredient copy = new CategoryIngredient();
        copy.id = id;
        copy.name = name;
        copy.selectType = selectType;
        // A null ingredient list stays null in the copy rather than becoming an empty list.
        if (ingredients != null) {
            copy.ingredients = new ArrayList<>();
            for (Ingredient ingredient : ingredients) copy.ingredients.add(ingredient.copy());
        }
        return copy;
    }
}
