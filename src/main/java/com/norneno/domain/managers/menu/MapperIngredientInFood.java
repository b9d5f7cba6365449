/*
 * For every food, replaces its ingredient list with the loaded groups whose id appears in the
 * food's id list.
 */
package com.norneno.domain.managers.menu;

import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Food;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each food the ingredient groups it lists by id, in the order of the loaded groups.
 */
public class MapperIngredientInFood {

    public void map(List<Food> foods, List<CategoryIngredient> ingredientGroups) {
        for (Food food : foods) {
            List<Integer> groupIds = food.getIngredientsGroupId();
            // Always a new list, so a food with no ids, or a call with no loaded groups, ends with
            // an empty list rather than its old groups.
            List<CategoryIngredient> foodGroups = new ArrayList<>();
            if (groupIds != null && ingredientGroups != null) {
                for (CategoryIngredient group : ingredientGroups) {
                    // Order follows the loaded groups, not the food's ids: ids [5, 2] against
                    // groups [2, 5, 7] give [2, 5]. The same group object is shared by every food
                    // that lists it.
                    if (groupIds.contains(group.getId())) {
                        foodGroups.add(group);
                    }
                }
            }
            food.setIngredients(foodGroups);
        }
    }
}
