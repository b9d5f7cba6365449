/*
 * Updates the menu's Food objects in place so that each parameter reflects the basket.
 * savingCategories recurses through the category tree into savingFoods, which hands each food to
 * savingFood. savingFood finds each parameter's cart item and either copies the cart item's count
 * and ingredient groups or resets the parameter. Because unmatched parameters are reset to 0,
 * running the mapping again after the basket changes clears counts that no longer apply.
 */
package com.norneno.domain.managers.menu;

import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.FoodParameter;
import com.norneno.data.dto.foods.Ingredient;

import java.util.List;

/**
 * Copies the basket state into menu foods, so the menu shows what is already ordered. A parameter
 * matches a cart item by parameter id (a cart item keeps no food id).
 */
public class MapperCartItemInFood {

    public void savingFoods(List<Food> foods, List<CartItem> cartItems) {
        for (Food food : foods) {
            savingFood(food, cartItems);
        }
    }

    /**
     * Same as savingFoods, for the foods of every category and of its sub-categories.
     */
    public void savingCategories(List<CategoryFood> categories, List<CartItem> cartItems) {
        for (CategoryFood category : categories) {
            // A category may carry foods, sub-categories or both, and either list may be null.
            if (category.getFoods() != null) {
                savingFoods(category.getFoods(), cartItems);
            }
            if (category.getSubCategories() != null) {
                // Recursion goes as deep as the categories are nested.
                savingCategories(category.getSubCategories(), cartItems);
            }
        }
    }

    /**
     * A parameter in the basket takes copies of the cart item's count and ingredient choices; any
     * other parameter is reset to a count of 0 with no ingredients picked. When the chosen
     * parameter is not in the basket but another one is, that one becomes the chosen parameter.
     */
    private void savingFood(Food food, List<CartItem> cartItems) {
        // The parameter list must be non-null; an empty list leaves the food's chosen parameter
        // unchanged.
        List<FoodParameter> parameters = food.getParameters();
        int firstInBasket = -1;

        for (int i = 0; i < parameters.size(); i++) {
            FoodParameter parameter = parameters.get(i);
            // Each lookup scans the whole basket, so one food costs parameters × cart items
            // comparisons.
            CartItem cartItem = findCartItem(cartItems, parameter.getParameterId());
            if (cartItem == null) {
                parameter.setCount(0);
                resetIngredients(parameter);
            } else {
                FoodParameter copy = cartItem.getParameter().clone();
                parameter.setCount(copy.getCount());
                // A cart item without ingredient groups (e.g. from a repeated order) leaves the
                // menu's groups in place.
                if (copy.getCategories() != null) {
                    parameter.setCategoryIngredients(copy.getCategories());
                }
                // Keeps only the lowest index in the basket; for example, parameters [small,
                // medium, large] with medium and large in the basket give index 1.
                if (firstInBasket == -1) {
                    firstInBasket = i;
                }
            }
        }

        // Runs after the loop so it sees the updated counts. If small is chosen and only medium is
        // in the basket, small now has count 0 and the choice moves to medium. A chosen parameter
        // with a basket count above 0 keeps the choice.
        if (firstInBasket != -1 && food.getChosenParameter().getCount() == 0) {
            food.setChosenParameterIndex(firstInBasket);
        }
    }

    /**
     * Only ingredient counts are reset; the groups themselves stay attached to the parameter.
     */
    private void resetIngredients(FoodParameter parameter) {
        if (parameter.getCategories() != null) {
            for (CategoryIngredient category : parameter.getCategories()) {
                // Each group's ingredient list must be non-null.
                for (Ingredient ingredient : category.getIngredients()) {
                    ingredient.setCount(0);
                }
            }
        }
    }

    private CartItem findCartItem(List<CartItem> cartItems, int parameterId) {
        for (CartItem cartItem : cartItems) {
            // When several cart items share the id, the first one in the basket wins.
            if (cartItem.getFoodParameterId() == parameterId) {
                return cartItem;
            }
        }
        // Null means the parameter is not in the basket, and savingFood resets it.
        return null;
    }
}
