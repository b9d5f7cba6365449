/*
 * Builds the menu tree from flat lists of foods and categories. Foods are grouped by category id,
 * sorted, and attached to their category along with that category's price and discount flags.
 * Top-level categories are then collected, each is given its nested categories, and the result is
 * wrapped in a MenuFood whose flag tells whether any nesting exists. The category list passed in
 * is changed in place: its foods are set, and nested categories without foods are removed from it.
 */
package com.norneno.domain.managers.menu;

import android.support.annotation.NonNull;

import com.annimon.stream.Stream;
import com.norneno.data.comparators.CategoryFoodComparator;
import com.norneno.data.comparators.FoodComparator;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.MenuFood;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReformatFoodsInCategoriesManager {

    private CategoryFoodComparator categoryFoodComparator;
    private FoodComparator foodComparator;

    public ReformatFoodsInCategoriesManager() {
        categoryFoodComparator = new CategoryFoodComparator();
        foodComparator = new FoodComparator();
    }

    /**
     * Структура данных в меню:
     * 1. Первый уровень меню, categoryFood верхнего уровня (categoryFood.isNotExistsParent() == true) <br>
     * 2. Второй уровень меню, продукты содержащиеся в categoryFood из первого уровня (categoryFood.isNotExistsParent() == true) <br>
     * 3. Вложенный уровень меню, categoryFood вложенных уровней (если categoryFood.isNotExistsParent() == false) <br>
     * Если видим что массив вложенных категорий пуст, то вложенная категория отсутствует <br>
     * В меню может быть только единичная вложенность <br>
     * <p>
     *
     * @param foods         - просто лист всех продуктов
     * @param categoryFoods - список категорий для вывода на экран
     */
    public MenuFood run(List<Food> foods, List<CategoryFood> categoryFoods) {
        // The steps must run in this order, because createMenuFood decides which categories to
        // keep by looking at the foods set in the step before.
        Map<Integer, List<Food>> categoriesFoods = getCategoriesFoods(foods);
        setFoodsInCategory(categoryFoods, categoriesFoods);
        return createMenuFood(categoryFoods);
    }

    /**
     * insert foods with categoryId in key
     */
    private Map<Integer, List<Food>> getCategoriesFoods(List<Food> foods) {
        Map<Integer, List<Food>> categoryFoods = new HashMap<>();
        for (Food food : foods) {
            Integer keyCategoryId = food.getCategoryId();
            // Foods keep their input order inside each group until setFoodsInCategory sorts them;
            // put is repeated for existing lists, which only stores the same reference again.
            List<Food> tempFoods = categoryFoods.get(keyCategoryId);
            if (tempFoods == null) tempFoods = new ArrayList<>();
            tempFoods.add(food);
            categoryFoods.put(keyCategoryId, tempFoods);
        }
        return categoryFoods;
    }

    private void setFoodsInCategory(List<CategoryFood> categoryFoods, Map<Integer, List<Food>> categoriesFoods) {
        for (CategoryFood categoryFood : categoryFoods) {
            // A category with no foods in the map is left with whatever foods it already had.
            List<Food> foodList = categoriesFoods.get(categoryFood.getId());
            if (foodList != null && !foodList.isEmpty()) {
                sortFoods(foodList);
                // Each food takes the price and discount flags of the category it is listed in,
                // replacing earlier values.
                Stream.of(foodList).forEach(food -> {
                    food.setInPrice(categoryFood.isInPrice());
                    food.setInDiscount(categoryFood.isInDiscounts());
                });
                categoryFood.setFoods(foodList);
            }
        }
    }

    /**
     * create MenuFood with all categories levels in below or only in first level
     */
    private MenuFood createMenuFood(List<CategoryFood> categoryFoods) {
        MenuFood menuFood;
        Map<Integer, CategoryFood> parentCategories = getParentCategories(categoryFoods);
        Map<Integer, List<CategoryFood>> childCategories = getChildCategories(categoryFoods);

        // no subcategories
        if (childCategories.isEmpty()) {
            // An empty map means every nested category lacked foods and was removed from
            // categoryFoods, so the list sorted here holds only top-level categories.
            sortCategories(categoryFoods);
            menuFood = new MenuFood(categoryFoods, false);
        } else {
            // The iterator lets parents be dropped from the map while walking it. Because && binds
            // tighter than ||, a parent stays if it has nested categories with foods or has foods
            // of its own. Example: parent 1 with two foods and no children stays with null
            // subcategories; parent 2 with no foods but child 3 holding one food stays with [3]; a
            // parent with neither is removed.
            for (Iterator<CategoryFood> iterator = parentCategories.values().iterator(); iterator.hasNext(); ) {
                CategoryFood categoryFood = iterator.next();
                List<CategoryFood> child = childCategories.get(categoryFood.getId());
                if (child != null && !child.isEmpty()
                        || categoryFood.getFoods() != null && !categoryFood.getFoods().isEmpty()
                ) {
                    // child is null when the parent is kept only for its own foods; sortCategories
                    // skips null, and null is then stored as the subcategories.
                    sortCategories(child);
                    categoryFood.setSubCategories(child);
                } else iterator.remove();
            }

            List<CategoryFood> result = new ArrayList<>();
            // HashMap order is unspecified, so the result is sorted before wrapping.
            result.addAll(parentCategories.values());
            sortCategories(result);
            menuFood = new MenuFood(result, true);
        }

        return menuFood;
    }

    private Map<Integer, CategoryFood> getParentCategories(List<CategoryFood> categoryFoods) {
        // Parents are keyed by id, so a later category with the same id replaces the earlier one.
        Map<Integer, CategoryFood> parentCategories = new HashMap<>();
        Stream.of(categoryFoods)
                .filter(categoryFood -> categoryFood.isNotExistsParent())
                .forEach(item -> parentCategories.put(item.getId(), item));
        return parentCategories;
    }

    private Map<Integer, List<CategoryFood>> getChildCategories(List<CategoryFood> categoryFoods) {
        Map<Integer, List<CategoryFood>> childCategories = new HashMap<>();
        for (Iterator<CategoryFood> iterator = categoryFoods.iterator(); iterator.hasNext(); ) {
            CategoryFood categoryFood = iterator.next();
            // Nested categories with foods are grouped under their parent id, whether or not that
            // parent is among the categories.
            if (!categoryFood.isNotExistsParent()) {
                if (categoryFood.getFoods() != null && !categoryFood.getFoods().isEmpty()) {
                    List<CategoryFood> temp = childCategories.get(categoryFood.getParentId());
                    if (temp == null) temp = new ArrayList<>();
                    temp.add(categoryFood);
                    childCategories.put(categoryFood.getParentId(), temp);
                } else iterator.remove();
            }
        }
        return childCategories;
    }

    private void sortCategories(List<CategoryFood> categoryFoods) {
        if (categoryFoods != null) {
            Collections.sort(categoryFoods, categoryFoodComparator);
        }
    }

    private void sortFoods(@NonNull List<Food> foods) {
        Collections.sort(foods, foodComparator);
    }
}
