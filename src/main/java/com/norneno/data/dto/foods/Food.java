/*
 * Holds a menu item read by Gson from fields such as name, image, category and parameters. It also
 * has fields without a SerializedName annotation that callers set: a display index, the chosen
 * parameter index, price and discount flags and a Label. The chosen index selects one entry of the
 * parameters list, and both getChosenParameter and isHaveIngredient read through it.
 */
package com.norneno.data.dto.foods;

import com.annimon.stream.Stream;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Food implements Serializable {
    @SerializedName("description")
    private String description;
    @SerializedName("label_id")
    private int labelId;
    @SerializedName("image")
    private String image;
    @SerializedName("name")
    private String name;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("parameters")
    private List<FoodParameter> parameters;
    @SerializedName("ingredients_groups_ids")
    private List<Integer> ingredientGroupsId;

    private int index;
    /**
     * Starts at 0, so the first parameter is chosen until setChosenParameterIndex is called.
     */
    private int chosenParameterIndex = 0;
    private boolean isInPrice;
    private boolean isInDiscount;
    /**
     * isHaveLabel only tests this field for null; labelId is kept apart from it.
     */
    private Label label;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FoodParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<FoodParameter> parameters) {
        this.parameters = parameters;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getDescription() {
        return description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public FoodParameter getChosenParameter() {
        return parameters.get(chosenParameterIndex);
    }

    /**
     * No range check here; an index outside the parameters list makes getChosenParameter and
     * isHaveIngredient throw IndexOutOfBoundsException.
     */
    public void setChosenParameterIndex(int chosenParameterIndex) {
        this.chosenParameterIndex = chosenParameterIndex;
    }

    public boolean isHaveLabel() {
        return label != null;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public int getLabelId() {
        return labelId;
    }

    public boolean isHaveIngredient() {
        return parameters.get(chosenParameterIndex).isHaveIngredients();
    }

    public void setIngredients(List<CategoryIngredient> ingredients) {
        // Every parameter gets the same list, not just the chosen one.
        Stream.of(parameters).forEach(parameter -> parameter.setCategoryIngredients(ingredients));
    }

    public List<Integer> getIngredientsGroupId() {
        return ingredientGroupsId;
    }

    public void setIngredientGroupsId(List<Integer> ingredientGroupsId) {
        this.ingredientGroupsId = ingredientGroupsId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isInPrice() {
        return isInPrice;
    }

    public void setInPrice(boolean inPrice) {
        isInPrice = inPrice;
    }

    public boolean isInDiscount() {
        return isInDiscount;
    }

    public void setInDiscount(boolean inDiscount) {
        isInDiscount = inDiscount;
    }
}
