/*
 * Holds one extra together with its picked quantity. copy duplicates all four fields into a new
 * instance, which CategoryIngredient.copy uses so that every copied group owns separate counts.
 */
package com.norneno.data.dto.foods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An extra that can be added to a food. The count is the picked quantity: client state in the
 * menu, sent by the server in order history.
 */
public class Ingredient implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("cost")
    private double cost;
    @SerializedName("count")
    private int count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public void decCount() {
        // Nothing here stops the count from going below zero.
        count--;
    }

    /**
     * Package-private, so only code in this package, such as CategoryIngredient.copy, can make
     * these copies.
     */
    Ingredient copy() {
        Ingredient copy = new Ingredient();
        copy.id = id;
        copy.name = name;
        copy.cost = cost;
        copy.count = count;
        return copy;
    }
}
