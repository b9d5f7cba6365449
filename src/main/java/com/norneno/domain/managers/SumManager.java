/*
 * Computes basket prices: the full food sum, a "clear" subtotal over items marked isInPrice,
 * discounts, the delivery charge and the minimum-order check. An item's price is its parameter
 * count times cost, plus its chosen ingredient costs. The grand total subtracts the discount from
 * the full food sum and adds delivery unless the order is a pickup. Free delivery and the minimum
 * are judged on the clear subtotal instead.
 */
package com.norneno.domain.managers;

import android.content.Context;

import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.FoodParameter;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.domain.Basket;

public class SumManager extends BaseManager {
    private DeliveryManager deliveryManager;
    private IngredientsManager ingredientsManager;
    private DiscountManager discountManager;

    public SumManager() {
        deliveryManager = new DeliveryManager();
        discountManager = new DiscountManager();
        ingredientsManager = new IngredientsManager();
    }

    public double getTotalPriceWithDeliveryAndDiscount(Context context, Basket basket) {
        // Treats the order as delivery, so the delivery price is always included.
        return getTotalPriceWithDeliveryAndDiscount(context, basket, false);
    }

    public double getTotalPriceWithDeliveryAndDiscount(Context context, Basket basket, boolean isPickup) {
        double discount = discountManager.getDiscount(context, basket, isPickup);
        // E.g. food 1000, discount 100 and delivery 150 give 1050; as a pickup the same basket
        // gives 900.
        double totalSum = getTotalPriceOnlyFood(basket) - discount;

        if (!isPickup)
            totalSum += getDeliveryPrice(context, basket);

        return totalSum;
    }

    public double getTotalPriceOnlyFood(Basket basket) {
        double totalSum = 0;
        for (CartItem item : basket.getItems()) {
            totalSum += getPrice(item);
        }

        return totalSum;
    }

    /**
     * Only items with isInPrice set count. This price drives the minimum-order check and free
     * delivery.
     */
    public double getClearPriceFoodWithDiscount(Context context, Basket basket, boolean isPickup) {
        // Uses getDiscountForClear, a separate figure from the discount subtracted in the grand
        // total.
        double discount = discountManager.getDiscountForClear(context, basket, isPickup);
        return getClearPriceFood(basket) - discount;
    }

    private double getClearPriceFood(Basket basket) {
        double clearPrice = 0;
        for (CartItem item : basket.getItems()) {
            if (item.isInPrice()) {
                clearPrice += getPrice(item);
            }
        }

        return clearPrice;
    }

    public boolean checkMinSum(Context context, Basket basket, boolean isPickup) {
        double clearPrice = getClearPriceFoodWithDiscount(context, basket, isPickup);
        double minSum = getMinSum(context, isPickup);
        return clearPrice >= minSum;
    }

    public double getMinSum(Context context, boolean isPickup){
        double minSum = getInstanceRegionalSettings(context).getPickupSettings().getMinSum();
        // The pickup minimum applies only for a pickup with a positive value; a pickup minimum of
        // 0 falls back to the delivery minimum.
        if (!isPickup || !(minSum > 0))
            minSum = deliveryManager.getMinSum(context);
        return minSum;
    }

    public int getDeliveryPrice(Context context, Basket basket) {
        double clearPrice = getClearPriceFood(basket);
        // Free delivery is judged on the clear subtotal before any discount, unlike checkMinSum,
        // which subtracts one.
        return deliveryManager.checkFreeDelivery(context, clearPrice) ? 0 : deliveryManager.getDeliveryCost(context);
    }

    public double getPrice(CartItem cartItem) {
        FoodParameter parameter = cartItem.getParameter();
        // E.g. count 2 at cost 150 gives 300 before ingredients.
        double price = parameter.getCount() * parameter.getCost();
        if (ingredientsManager.getIngredientsCount(parameter) > 0)
            price += getIngredientCost(parameter);

        return price;
    }

    /**
     * Adds count times cost per chosen ingredient across all categories, e.g. 2×30 + 1×50 = 110;
     * getPrice adds this once, not multiplied by the parameter count.
     */
    public double getIngredientCost(FoodParameter parameter) {
        double price = 0;
        for (CategoryIngredient categoryIngredient : parameter.getCategories()) {
            for (Ingredient ingredient : categoryIngredient.getIngredients()) {
                if (ingredient.getCount() > 0) {
                    price += ingredient.getCount() * ingredient.getCost();
                }
            }
        }

        return price;
    }
}
