/*
 * A Gson-filled, read-only line of a past order: the variant id, article, name and size text, the
 * unit cost and quantity, and the ingredients picked for it with the counts the server sent.
 * Nothing here changes after parsing.
 */
package com.norneno.data.dto.history;

import com.norneno.data.dto.foods.Ingredient;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One line of a past order. The id is the food parameter id; the description is the size text.
 */
public class CartOrderItem implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("article")
    private String article;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * Cost of one unit in the chosen size, without ingredients.
     */
    @SerializedName("cost")
    private double cost;
    /**
     * The number of units on this line; the cost above is the price of one unit.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("ingredients")
    private List<Ingredient> ingredients;

    public int getId() {
        return id;
    }

    public String getArticle() {
        return article;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getCost() {
        return cost;
    }

    public int getCount() {
        return count;
    }

    /**
     * Null when the item had no ingredients.
     */
    public List<Ingredient> getIngredients() {
        return ingredients;
    }
}
