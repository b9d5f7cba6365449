/*
 * Unwraps the get_items payload into regional settings, delivery info, categories, items,
 * ingredient groups and labels. Gson fills the nested Data object, and each getter reads one of
 * its fields. None of the getters checks data, so each throws NullPointerException when the reply
 * has no data object, as error replies may. Fields absent from the JSON come back null.
 */
package com.norneno.data.ws.response;

import com.norneno.data.dto.delivery.DeliveryInfo;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.Label;
import com.norneno.data.dto.settings.RegionalSettings;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoodItemsResponse extends BaseResponse<FoodItemsResponse.Data> {

    public RegionalSettings getRegionalSettings() {
        return data.regionalSettings;
    }

    public DeliveryInfo getDeliveryInfo() {
        return data.deliveryInfo;
    }

    public List<CategoryFood> getCategories() {
        return data.categoryFoods;
    }

    public List<Food> getItems() {
        return data.items;
    }

    public List<CategoryIngredient> getIngredients() {
        return data.categoryIngredients;
    }

    public List<Label> getLabels() {
        return data.labels;
    }

    public static class Data {

        @SerializedName("regional_settings")
        private RegionalSettings regionalSettings;

        @SerializedName("delivery_info")
        private DeliveryInfo deliveryInfo;

        @SerializedName("categories")
        private List<CategoryFood> categoryFoods;

        @SerializedName("items")
        private List<Food> items;

        /**
         * The JSON key is groups_ingredients, while the field and getter use the name
         * categoryIngredients.
         */
        @SerializedName("groups_ingredients")
        private List<CategoryIngredient> categoryIngredients;

        @SerializedName("labels")
        private List<Label> labels;

    }

}
