/*
 * Keeps the order as a list of CartItem entries and is updated by passing in a food whose chosen
 * parameter already carries the new count. addFoodItem finds the entry by parameter id and then
 * removes, adds or updates it, so it never adds a second entry for an id already present.
 * removeItem and clear change the list directly.
 */
package com.norneno.domain;

import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.FoodParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The order being put together: one CartItem per chosen food parameter. getItems returns the live
 * list, which every change here mutates in place.
 */
public class Basket implements Serializable {

    private final List<CartItem> items = new ArrayList<>();

    public List<CartItem> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }

    public void removeItem(CartItem cartItem) {
        items.remove(cartItem);
    }

    /**
     * Puts the food's chosen parameter into the basket, keyed on the parameter id. The food comes
     * with its count already changed: a count of 0 removes the entry, otherwise the stored count
     * and ingredients are replaced by copies of the food's, or a new entry is added.
     */
    public void addFoodItem(Food food) {
        FoodParameter chosenParameter = food.getChosenParameter();
        CartItem cartItem = findItem(chosenParameter.getParameterId());

        // Example: count 0 with an existing entry drops that entry; count 0 with no entry changes
        // nothing.
        if (chosenParameter.getCount() == 0) {
            if (cartItem != null) {
                items.remove(cartItem);
            }
        } else if (cartItem == null) {
            items.add(new CartItem(food));
        } else {
            // A copy, so later edits of the caller's food do not reach the basket.
            FoodParameter copy = chosenParameter.clone();
            // Only the count and the ingredient groups of the stored parameter are replaced; its
            // other fields keep the values stored when the entry was created.
            cartItem.getParameter().setCount(copy.getCount());
            cartItem.getParameter().setCategoryIngredients(copy.getCategories());
        }
    }

    private CartItem findItem(int parameterId) {
        for (CartItem item : items) {
            if (item.getFoodParameterId() == parameterId) {
                return item;
            }
        }
        return null;
    }
}
