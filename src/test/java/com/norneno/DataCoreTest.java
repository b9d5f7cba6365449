/*
 * Robolectric tests of the data and domain layer with no screens: basket updates, SumManager sums
 * and minimums, DeliveryManager opening hours and free delivery, copying the basket into a fresh
 * menu, and personal field checks with the stored user. Every input comes from
 * stubs/server/data.json, which the constructor parses after TestHost.freshState(); JUnit builds a
 * new instance per test, so this runs before each one. save() writes a branch's regional settings
 * and a district's delivery info and district into SettingsDao, which the managers then read
 * through ctx. menu() builds a branch's categories, and add() sets a size index and count on a
 * menu Food and passes it to Basket.addFoodItem.
 */
package com.norneno;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.db.dao.SettingsDao;
import com.norneno.data.db.dao.UserDao;
import com.norneno.data.db.dto.User;
import com.norneno.data.dto.TextData;
import com.norneno.data.dto.delivery.DeliveryInfo;
import com.norneno.data.dto.foods.*;
import com.norneno.data.dto.locations.District;
import com.norneno.data.dto.settings.RegionalSettings;
import com.norneno.data.ws.NetworkUtility;
import com.norneno.domain.Basket;
import com.norneno.domain.managers.*;
import com.norneno.domain.managers.menu.*;
import com.norneno.presentation.feature.personalinfo.model.*;
import com.norneno.presentation.feature.personalinfo.view.PersonalTextFieldView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.io.IOException;
import java.util.*;

import static com.norneno.presentation.feature.personalinfo.model.TextDataModelName.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DataCoreTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The app's own Gson setup, so the JSON parses the way network data does.
     */
    private final Gson gson = NetworkUtility.getDefaultGson();
    private final SumManager sums = new SumManager();
    private final JsonObject data;

    public DataCoreTest() throws IOException {
        TestHost.freshState();
        // The path is relative to the working directory the tests run in.
        try (FileReader reader = new FileReader("stubs/server/data.json")) {
            data = gson.fromJson(reader, JsonObject.class);
        }
    }

    // Basket: plus, other size, ingredients and minus to zero through addFoodItem.
    @Test
    public void basketAddsUpdatesAndRemoves() {
        Basket basket = new Basket();
        List<CategoryFood> menu = menu(1);
        add(basket, menu, "Margherita", 0, 1);
        // Adding the same size again replaces the count rather than adding to it: 1 then 2 leaves
        // one row with count 2.
        add(basket, menu, "Margherita", 0, 2);
        assertEquals(1, basket.getItems().size());
        assertEquals(2, basket.getItems().get(0).getCount());
        // Another size index makes a separate row, named with that size.
        Food pizza = add(basket, menu, "Margherita", 1, 1);
        assertEquals("Margherita(40 cm)", basket.getItems().get(1).getFood().getName());
        ingredient(pizza, 0).setCount(2);
        // Changing an ingredient on the menu Food does not touch the basket row until the food is
        // added again.
        assertEquals(0, sums.getIngredientCost(basket.getItems().get(1).getParameter()), 0);
        basket.addFoodItem(pizza);
        // After re-adding, 2 of that ingredient cost 80, so one costs 40.
        assertEquals(80, sums.getIngredientCost(basket.getItems().get(1).getParameter()), 0);
        // Count 0 removes the first size's row, which leaves only the other size's row.
        add(basket, menu, "Margherita", 0, 0);
        assertEquals(1, basket.getItems().size());
        assertEquals(102, basket.getItems().get(0).getFoodParameterId());
    }

    // Harbor: totals, discount without summation, counted price, minimum sum, free delivery.
    @Test
    public void sumsWithoutSummation() {
        save(2, 21);
        Basket basket = new Basket();
        List<CategoryFood> menu = menu(2);
        add(basket, menu, "Classic burger", 1, 2);
        add(basket, menu, "Garlic sauce", 0, 10);
        add(basket, menu, "Lemonade", 0, 1);
        // 1240 of food less a 114 discount plus 150 delivery; this branch does not add discounts
        // together.
        assertEquals(1240 - 114 + 150, sums.getTotalPriceWithDeliveryAndDiscount(ctx, basket), 0);
        // Pickup drops the 150 delivery fee.
        assertEquals(1240 - 114, sums.getTotalPriceWithDeliveryAndDiscount(ctx, basket, true), 0);
        // Only 740 of the 1240 counts here, less 74 discount.
        assertEquals(740 - 74, sums.getClearPriceFoodWithDiscount(ctx, basket, false), 0);
        // The minimum sum for pickup is 500.
        assertEquals(500, sums.getMinSum(ctx, true), 0);
        assertTrue(sums.checkMinSum(ctx, basket, true));

        Basket small = new Basket();
        add(small, menu, "Classic burger", 1, 1);
        assertFalse(sums.checkMinSum(ctx, small, false));
        // Count 0 removes the size-1 burger row, so only the size-0 rows decide delivery below.
        add(basket, menu, "Classic burger", 1, 0);
        add(basket, menu, "Classic burger", 0, 8);
        // 8 burgers bring delivery to 0, and 7 bring it back to 150, so free delivery starts
        // between the two.
        assertEquals(0, sums.getDeliveryPrice(ctx, basket));
        add(basket, menu, "Classic burger", 0, 7);
        assertEquals(150, sums.getDeliveryPrice(ctx, basket));

        save(2, 22);
        add(basket, menu, "Classic burger", 0, 20);
        // The other district charges 200 delivery even for 20 burgers.
        assertEquals(200, new SumManager().getDeliveryPrice(ctx, basket));
        save(3, 31);
        // Branch 3's settings report free delivery, so even the small basket costs nothing to
        // deliver.
        assertFalse(new DeliveryManager().isNotFreeDelivery(ctx));
        assertEquals(0, new SumManager().getDeliveryPrice(ctx, small));
    }

    // Lakeside: pickup discounts add up (summation on); pickup has its own minimum.
    @Test
    public void pickupWithSummation() {
        save(1, 11);
        Basket basket = new Basket();
        List<CategoryFood> menu = menu(1);
        add(basket, menu, "Margherita", 0, 1);
        add(basket, menu, "Cheesecake", 0, 1);
        // Delivery: 450 less a 15 discount plus 100 delivery.
        assertEquals(450 - 15 + 100, sums.getTotalPriceWithDeliveryAndDiscount(ctx, basket, false), 0);
        // Pickup adds a further 30 discount on top of the 15, because this branch adds discounts
        // together.
        assertEquals(450 - 15 - 30, sums.getTotalPriceWithDeliveryAndDiscount(ctx, basket, true), 0);
        add(basket, menu, "Cheesecake", 0, 0);
        // Without the cheesecake the basket fails the delivery minimum but still meets the lower
        // pickup minimum.
        assertFalse(sums.checkMinSum(ctx, basket, false));
        assertTrue(sums.checkMinSum(ctx, basket, true));
    }

    // Open or closed by the saved district's hours; missing settings throw NullPointerException.
    @Test
    public void workTimeAndMissingSettings() {
        save(2, 22);
        // The one-argument overload uses the current time, and district 22 must read as closed
        // whenever the test runs.
        assertTrue(new DeliveryManager().checkInNotWork(ctx));
        save(1, 11);
        assertFalse(new DeliveryManager().checkInNotWork(ctx, at(3, 0)));
        // A district saved inline with night hours that cross midnight.
        dao().saveDistrict(gson.fromJson("{'work_time':{'start':'18:00','end':'02:00'}}", District.class));
        DeliveryManager night = new DeliveryManager();
        assertFalse(night.checkInNotWork(ctx, at(18, 0)));
        // The asserts fix the rule: open from 18:00 through 01:59, closed from 02:00 through
        // 17:59, so the start is inclusive and the end exclusive.
        assertFalse(night.checkInNotWork(ctx, at(1, 59)));
        assertTrue(night.checkInNotWork(ctx, at(2, 0)));
        assertTrue(night.checkInNotWork(ctx, at(17, 59)));

        dao().clear();
        assertNull(dao().getRegionalSettings());
        // With no regional settings saved, the free delivery check throws NullPointerException
        // instead of returning a value.
        assertThrows(NullPointerException.class, () -> new DeliveryManager().isNotFreeDelivery(ctx));
    }

    // Basket counts and choices go back into a fresh menu, sub-categories included.
    @Test
    public void mapperCopiesBasketIntoMenu() {
        Basket basket = new Basket();
        List<CategoryFood> old = menu(1);
        // Basket row: size index 1 at count 2.
        Food picked = add(basket, old, "Margherita", 1, 2);
        ingredient(picked, 1).setCount(1);
        // Re-added so the basket row has ingredient 1 at count 1.
        basket.addFoodItem(picked);
        add(basket, old, "Cheesecake", 0, 1);

        List<CategoryFood> menu = menu(1);
        Food salad = food(menu, "Caesar salad");
        // The salad gets a count and an ingredient in the fresh menu but is not in the basket, so
        // the mapper must reset it.
        salad.getChosenParameter().setCount(3);
        ingredient(salad, 0).setCount(1);
        new MapperCartItemInFood().savingCategories(menu, basket.getItems());
        Food pizza = food(menu, "Margherita");
        // The pizza's chosen size, count and ingredient cost all come from its basket row.
        assertEquals(102, pizza.getChosenParameter().getParameterId());
        assertEquals(2, pizza.getChosenParameter().getCount());
        assertEquals(30, sums.getIngredientCost(pizza.getChosenParameter()), 0);
        ingredient(pizza, 1).setCount(5);
        // Changing the fresh menu's ingredient leaves the basket row at 30, so the menu holds its
        // own objects.
        assertEquals(30, sums.getIngredientCost(basket.getItems().get(0).getParameter()), 0);
        assertEquals(1, food(menu, "Cheesecake").getChosenParameter().getCount());
        // A food absent from the basket is reset to count 0 with no ingredient cost.
        assertEquals(0, salad.getChosenParameter().getCount());
        assertEquals(0, sums.getIngredientCost(salad.getChosenParameter()), 0);
    }

    // Required fields; user saved, updated, read back and filled into a new form.
    @Test
    public void fieldValidationAndUserRoundTrip() throws Exception {
        UserDao users = DataBaseHelper.getInstance(ctx).getUserDao();
        // Before anything is saved, getUser still returns a user, just with no name.
        assertNull(users.getUser(ctx).getData(NAME));
        List<TextDataModel> fields = new ArrayList<>();
        Map<TextDataModelName, PersonalTextFieldView> views = form(3, fields);
        TextDataManager manager = new TextDataManager();
        // An empty form fails the required check, and so does one missing only the house number.
        assertFalse(manager.checkInputDataFields(fields, views));
        views.get(NAME).setTextValue("Ann");
        views.get(PHONE).setTextValue("+300");
        views.get(STREET).setTextValue("Elm");
        assertFalse(manager.checkInputDataFields(fields, views));
        views.get(HOME).setTextValue("7");
        assertTrue(manager.checkInputDataFields(fields, views));

        users.addUser(ctx, manager.saveDataInUser(users.getUser(ctx), views, fields));
        User user = users.getUser(ctx);
        user.setData(PHONE, "+301");
        // Saving again updates the same user rather than adding a second one, as countOf shows.
        users.addUser(ctx, user);
        assertEquals(1, users.countOf());
        fields.clear();
        // A new form built from branch 1's fields, which is filled from the stored user.
        Map<TextDataModelName, PersonalTextFieldView> again = form(1, fields);
        again.get(EMAIL).setTextValue("a@b.c");
        // The email typed beforehand survives the fill, while name and phone come from the stored
        // user.
        manager.setDataInEditText(again, fields, users.getUser(ctx));
        assertEquals("Ann", again.get(NAME).getTextValue());
        assertEquals("+301", again.get(PHONE).getTextValue());
        assertEquals("a@b.c", again.get(EMAIL).getTextValue());
    }

    /**
     * Inflates one field view per field defined in the branch's regional settings, fills the given
     * list with the models and returns the views keyed by field name.
     */
    private Map<TextDataModelName, PersonalTextFieldView> form(int branch, List<TextDataModel> fields) {
        Map<TextDataModelName, PersonalTextFieldView> views = new HashMap<>();
        for (TextData td : regional(branch).getFields()) {
            TextDataModel model = TextDataModelMapper.map(ctx, td);
            PersonalTextFieldView view = (PersonalTextFieldView) LayoutInflater.from(ctx).inflate(R.layout.list_item_pers, null);
            view.populate(model, false, null);
            fields.add(model);
            views.put(model.getName(), view);
        }
        return views;
    }

    private static Calendar at(int hour, int minute) {
        // The day is fixed, so the checks differ only by hour and minute.
        return new GregorianCalendar(2024, 0, 1, hour, minute);
    }

    private SettingsDao dao() {
        return DataBaseHelper.getInstance(ctx).getSettingsDao();
    }

    private JsonObject branch(int id) {
        // Branch ids are 1-based positions in the branches array.
        return data.getAsJsonArray("branches").get(id - 1).getAsJsonObject();
    }

    private RegionalSettings regional(int branch) {
        return gson.fromJson(branch(branch).get("regional_settings"), RegionalSettings.class);
    }

    private void save(int branch, int district) {
        dao().saveRegionalSettings(regional(branch));
        // delivery_info is keyed by the district id as a string, hence the concatenation with an
        // empty string.
        dao().saveDeliveryInfo(gson.fromJson(branch(branch).getAsJsonObject("delivery_info").get("" + district), DeliveryInfo.class));
        // Every country, city and district is scanned, and each district whose id matches is
        // saved.
        for (JsonElement country : data.getAsJsonArray("countries"))
            for (JsonElement city : country.getAsJsonObject().getAsJsonArray("cities"))
                for (JsonElement d : city.getAsJsonObject().getAsJsonArray("districts"))
                    if (d.getAsJsonObject().get("id").getAsInt() == district) dao().saveDistrict(gson.fromJson(d, District.class));
    }

    private <T> List<T> list(int branch, String key, Class<T> type) {
        // TypeToken.getParameterized builds List<type> at runtime, so Gson creates elements of the
        // requested class.
        return gson.fromJson(branch(branch).get(key), TypeToken.getParameterized(List.class, type).getType());
    }

    private List<CategoryFood> menu(int branch) {
        List<Food> foods = list(branch, "items", Food.class);
        // Ingredients are attached to the foods before they are grouped, so every Food in the
        // returned categories carries its ingredient categories.
        new MapperIngredientInFood().map(foods, list(branch, "groups_ingredients", CategoryIngredient.class));
        return new ReformatFoodsInCategoriesManager().run(foods, list(branch, "categories", CategoryFood.class)).getCategories();
    }

    /**
     * Depth-first search of a category's foods before its sub-categories, returning the first food
     * with that name or null.
     */
    private static Food food(List<CategoryFood> categories, String name) {
        for (CategoryFood category : categories) {
            for (Food food : category.getChildList()) if (food.getName().equals(name)) return food;
            Food found = category.getSubCategories() == null ? null : food(category.getSubCategories(), name);
            if (found != null) return found;
        }
        return null;
    }

    private static Ingredient ingredient(Food food, int index) {
        // Always reads from the first ingredient category of the chosen size.
        return food.getChosenParameter().getCategories().get(0).getIngredients().get(index);
    }

    /**
     * Changes the menu's own Food and returns it, so a caller can change it further and add it to
     * the basket again.
     */
    private static Food add(Basket basket, List<CategoryFood> menu, String name, int parameter, int count) {
        Food food = food(menu, name);
        food.setChosenParameterIndex(parameter);
        food.getChosenParameter().setCount(count);
        basket.addFoodItem(food);
        return food;
    }
}
