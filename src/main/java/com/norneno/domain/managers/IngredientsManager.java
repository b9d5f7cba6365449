/*
 * Applies each ingredient category's selection rule when the user adds an ingredient, and totals
 * the chosen ingredient counts. addIngredient returns 0 on success or a string resource id for a
 * rejected choice. Both add and remove notify the listener afterwards.
 */
package com.norneno.domain.managers;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.FoodParameter;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.presentation.feature.ingredient.view.AbsIngredientView;

public class IngredientsManager {

    public int addIngredient(CategoryIngredient category, Ingredient ingredient, AbsIngredientView.NotifyListener listener) {
        int error = 0;
        switch (category.getSelectType()) {
            // Any ingredient can be added any number of times.
            case ALL_UNLIMITED: {
                ingredient.incCount();
                break;
            }
            // Each ingredient can be chosen at most once; extra adds are silently ignored.
            case ALL_ONE: {
                if (ingredient.getCount() == 0) ingredient.incCount();
                break;
            }
            // Only one distinct ingredient per category, which may be repeated; adding a second
            // kind returns the error id.
            case ONE_UNLIMITED: {
                if (ingredient.getCount() > 0 || isNotExistIngredients(category))
                    ingredient.incCount();
                else error = R.string.error_choose_one_unlimited;
                break;
            }
            // Single choice: every count in the category is reset to 0, so the chosen ingredient
            // ends at exactly 1.
            case ONE_ONE: {
                for (Ingredient ingrd : category.getIngredients()) ingrd.setCount(0);
                ingredient.incCount();
                break;
            }
        }
        // The listener is notified even when the add was rejected or changed nothing.
        if (listener != null) {
            listener.onNotifyItemChanged();
        }
        return error;
    }

    public void removeIngredient(Ingredient ingredient, AbsIngredientView.NotifyListener listener) {
        ingredient.decCount();
        if (listener != null) {
            listener.onNotifyItemChanged();
        }
    }

    private boolean isNotExistIngredients(CategoryIngredient category) {
        boolean isNoCount = true;
        for (Ingredient ingredient : category.getIngredients()) {
            if (ingredient.getCount() > 0) {
                isNoCount = false;
                break;
            }
        }
        return isNoCount;
    }

    public int getIngredientsCount(FoodParameter foodParam) {
        int count = 0;
        // When the parameter reports no ingredients, 0 is returned without looking at any counts.
        if (foodParam.isHaveIngredients()) {
            for (CategoryIngredient categoryIngredient : foodParam.getCategories()) {
                for (Ingredient ingredient : categoryIngredient.getIngredients()) {
                    count += ingredient.getCount();
                }
            }
        }
        return count;
    }
}
