package com.norneno.domain.managers.menu;

import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.FoodParameter;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.data.dto.history.CartOrder;
import com.norneno.data.dto.history.CartOrderItem;
import com.norneno.data.ws.response.FoodItemsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetFoodsFromCartOrder {

    private GetFoodsFromCartOrder() {}

    /**
     * Rebuilds basket foods from a past order. Items with no matching parameter in the menu are
     * dropped, so the result may be shorter than the order or empty.
     */
    public static List<Food> getFoodsFromCartOrder(CartOrder cartOrder, FoodItemsResponse response) {
        List<Food> foodsForBasket = new ArrayList<>();
        for (CartOrderItem item : cartOrder.getItems()) {
            Food food = getFoodFromCartOrderItem(item, response);
            if (food != null) foodsForBasket.add(food);
        }
        // Category flags are only applied when at least one food was found.
        if (!foodsForBasket.isEmpty()) {
            settingsInPrice(foodsForBasket, response.getCategories());
        }
        return foodsForBasket;
    }

    private static Food getFoodFromCartOrderItem(CartOrderItem item, FoodItemsResponse response) {
        for (Food food : response.getItems()) {
            for (int i = 0; i < food.getParameters().size(); i++) {
                FoodParameter foodParameter = food.getParameters().get(i);
                // A parameter matches by id or by article. The first matching food in menu order
                // wins.
                if (foodParameter.getParameterId() == item.getId() || foodParameter.getArticle().equals(item.getArticle())) {
                    // This modifies the Food object inside the response, so a copy is returned: two
                    // order items matching the same food must not share one object.
                    food.setChosenParameterIndex(i);
                    food.getChosenParameter().setCount(item.getCount());
                    setIngredientsFromCartOrder(item.getIngredients(), response.getIngredients(), food);
                    return copyOf(food, i);
                }
            }
        }
        return null;
    }

    /**
     * A copy of the food with its own parameters and ingredient counts, chosen as given.
     */
    private static Food copyOf(Food food, int chosenParameter) {
        Food copy = new Food();
        copy.setName(food.getName());
        copy.setCategoryId(food.getCategoryId());
        List<FoodParameter> parameters = new ArrayList<>();
        for (FoodParameter parameter : food.getParameters()) parameters.add(parameter.clone());
        copy.setParameters(parameters);
        copy.setChosenParameterIndex(chosenParameter);
        return copy;
    }

    /**
     * The food gets its own ingredient groups, as in the menu, with the order's counts; ingredients
     * absent from the order (all of them for a null list) count 0. Counts are written into the
     * response's shared ingredient objects, so the caller copies the food before the next item.
     */
    private static void setIngredientsFromCartOrder(List<Ingredient> ingredientsFromOrder, List<CategoryIngredient> categoryIngredients, Food food) {
        new MapperIngredientInFood().map(Collections.singletonList(food), categoryIngredients);
        for (CategoryIngredient categoryIngredient : food.getChosenParameter().getCategories()) {
            for (Ingredient itemIngredientFromCategory : categoryIngredient.getIngredients()) {
                itemIngredientFromCategory.setCount(0);
                if (ingredientsFromOrder != null) {
                    for (Ingredient itemIngredientFromOrder : ingredientsFromOrder) {
                        if (itemIngredientFromCategory.getId() == itemIngredientFromOrder.getId()) {
                            itemIngredientFromCategory.setCount(itemIngredientFromOrder.getCount());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first category with a matching id sets the flags. Foods whose category is not
     * listed keep their current flags.
     */
    private static void settingsInPrice(List<Food> foodsForBasket, List<CategoryFood> categories) {
        for (Food food : foodsForBasket)
            for (CategoryFood categoryFood : categories)
                if (food.getCategoryId() == categoryFood.getId()) {
                    food.setInPrice(categoryFood.isInPrice());
                    food.setInDiscount(categoryFood.isInDiscounts());
                    break;
                }
    }
}
