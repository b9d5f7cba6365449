/*
 * Turns a food and its chosen parameter into a cart entry. The constructor builds a new Food
 * holding the name, a one-element parameter list made with clone() on the chosen parameter, and
 * the price and discount flags.
 */
package com.norneno.data.dto;

import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.FoodParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartItem implements Serializable {

    private Food food = new Food();
    private int foodParameterId;
    private boolean isInPrice;
    private boolean isInDiscount;

    public CartItem(Food food) {
        // With more than one parameter, the chosen one's description is added in parentheses, so
        // "Pizza" and "Large" give "Pizza(Large)".
        if (food.getParameters().size() > 1) {
            this.food.setName(food.getName() + "(" + food.getChosenParameter().getDescription() + ")");
        } else {
            this.food.setName(food.getName());
        }
        foodParameterId = food.getChosenParameter().getParameterId();
        // The new food's chosenParameterIndex stays 0, so getCount and getParameter read this
        // single element.
        List<FoodParameter> parameterList = new ArrayList<>();
        parameterList.add(food.getChosenParameter().clone());
        this.food.setParameters(parameterList);
        isInPrice = food.isInPrice();
        isInDiscount = food.isInDiscount();
    }

    public int getCount() {
        return food.getChosenParameter().getCount();
    }

    public int getFoodParameterId() {
        return foodParameterId;
    }

    public FoodParameter getParameter() {
        return food.getChosenParameter();
    }

    public Food getFood() {
        return food;
    }

    public boolean isInPrice() {
        return isInPrice;
    }

    public boolean isInDiscount() {
        return isInDiscount;
    }
}
