/*
 * Serializes the current basket and checkout choices into the order JSON string. getOrder builds
 * three sections in turn. The "info" section holds the branch and district from shared
 * preferences, the optional pickup address and pre-order time, and the payment. The "cart" section
 * has one entry per basket item, with its nonzero ingredients. The "fields" section holds the
 * non-empty personal text values for the fields that regional settings list, and the change field
 * only for cash payment. The basket is fixed at construction, so every call reads whatever items
 * it holds at that moment.
 */
package com.norneno.domain.managers;

import android.content.Context;
import android.text.TextUtils;

import com.norneno.data.SharedPrefUtil;
import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.PickupAddress;
import com.norneno.data.dto.TextData;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.data.dto.settings.RegionalSettings;
import com.norneno.domain.Basket;
import com.norneno.presentation.feature.personalinfo.model.TextDataModelName;
import com.norneno.presentation.feature.personalinfo.view.PersonalTextFieldView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager extends BaseManager {
    /**
     * Pattern gives year-month-day and 24-hour time with seconds, e.g. 14:05:00 for five past two
     * in the afternoon, using the device default locale.
     */
    private SimpleDateFormat simpleDateFormatPreOrder;
    private Basket basket;

    public OrderManager(Basket basket) {
        this.simpleDateFormatPreOrder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        this.basket = basket;
    }

    /**
     * Returns null when building the JSON throws JSONException. Any other exception, such as an
     * unknown field name in buildFieldsObject, is not caught here.
     */
    public String getOrder(Context context, Map<TextDataModelName, PersonalTextFieldView> values, PickupAddress currentPickupAddress, Payment currentPayment, Calendar preOrder) {
        // The fields list from these settings decides which personal values can reach the "fields"
        // section.
        RegionalSettings regionalSettings = getInstanceRegionalSettings(context);
        String orderJson = null;
        try {

            final JSONObject order = new JSONObject();

            // currentPayment is dereferenced here and on the next lines without a check, so it
            // must be non-null; currentPickupAddress and preOrder may be null.
            order.put("info", buildInfoObject(context, currentPickupAddress, currentPayment, preOrder));
            order.put("cart", buildCartItemsArray(basket.getItems()));
            // isCash gates only the change field; the fields from regional settings are written
            // whatever the payment.
            order.put("fields", buildFieldsObject(values, regionalSettings.getFields(), currentPayment.isCash()));

            orderJson = order.toString();

        } catch (JSONException e) {
            CrashlyticsManager.logThrowable(e);
        }

        return orderJson;
    }

    private JSONObject buildInfoObject(Context context, PickupAddress currentPickupAddress, Payment currentPayment, Calendar preOrder) throws JSONException {
        int branchId = SharedPrefUtil.getBranchId(context);
        int districtId = SharedPrefUtil.getDistrictId(context);

        final JSONObject infoJsonObject = new JSONObject();
        infoJsonObject.put("branch_id", branchId);
        infoJsonObject.put("district_id", districtId);

        if (currentPickupAddress != null) {
            infoJsonObject.put("pickup_address_id", currentPickupAddress.getId());
        }

        // With no pre-order, date_preorder is left out entirely rather than sent empty.
        if (preOrder != null) {
            infoJsonObject.put("date_preorder", simpleDateFormatPreOrder.format(preOrder.getTime()));
        }

        // The same payment id goes under a different key: payment_id for web payments,
        // payment_method for all others.
        if (currentPayment.isWeb()) {
            infoJsonObject.put("payment_id", currentPayment.getId());
        } else
            infoJsonObject.put("payment_method", currentPayment.getId());

        return infoJsonObject;
    }

    private JSONArray buildCartItemsArray(List<CartItem> items) throws JSONException {
        final JSONArray itemsJsonArray = new JSONArray();
        final IngredientsManager ingredientsManager = new IngredientsManager();
        for (CartItem item : items) {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", item.getFoodParameterId());
            jsonObject.put("count", item.getCount());
            // The ingredients key is added only when the parameter has ingredients and
            // IngredientsManager counts more than zero; otherwise the entry holds just id and
            // count.
            if (item.getParameter().isHaveIngredients() && ingredientsManager.getIngredientsCount(item.getParameter()) > 0)
                jsonObject.put("ingredients", buildIngredientsArray(item));

            itemsJsonArray.put(jsonObject);
        }

        return itemsJsonArray;
    }

    private JSONArray buildIngredientsArray(CartItem item) throws JSONException {
        JSONArray ingredientsArray;

        // Returns null without ingredients, but buildCartItemsArray checks isHaveIngredients
        // first, so the array it receives is non-null.
        if (!item.getParameter().isHaveIngredients())
            ingredientsArray = null;
        else {
            ingredientsArray = new JSONArray();

            for (CategoryIngredient categoryIngredient : item.getParameter().getCategories()) {
                for (Ingredient ingredient : categoryIngredient.getIngredients()) {
                    // Unchosen ingredients are skipped, e.g. counts 2, 0 and 1 across categories
                    // yield two entries.
                    if (ingredient.getCount() == 0)
                        continue;

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", ingredient.getId());
                    jsonObject.put("count", ingredient.getCount());

                    ingredientsArray.put(jsonObject);
                }
            }
        }

        return ingredientsArray;
    }

    private JSONObject buildFieldsObject(Map<TextDataModelName, PersonalTextFieldView> values, List<TextData> fields, boolean isCash) throws JSONException {
        JSONObject fieldJsonObject = new JSONObject();
        for (TextData textData : fields) {
            // The field name is upper-cased in the root locale to match an enum constant, e.g.
            // "change" becomes CHANGE; the root locale keeps the conversion independent of the
            // device language.
            TextDataModelName key = TextDataModelName.valueOf(textData.getName().toUpperCase(Locale.ROOT));
            // Fields with no matching view in the map are skipped, so a configured field absent
            // from the form is not sent.
            if (values.get(key) != null)
                putFieldJsonObject(values, fieldJsonObject, key);
        }

        TextDataModelName key = TextDataModelName.CHANGE;
        if ((values.get(key) != null) && isCash)
            putFieldJsonObject(values, fieldJsonObject, key);

        return fieldJsonObject;
    }

    /**
     * The JSON key is the enum name lower-cased, and null or empty text is omitted, so blank
     * inputs never appear as keys.
     */
    private void putFieldJsonObject(Map<TextDataModelName, PersonalTextFieldView> values, JSONObject jsonObject, TextDataModelName key) throws JSONException {
        String value = values.get(key).getTextValue();

        if (!TextUtils.isEmpty(value)) {
            jsonObject.put(key.name().toLowerCase(Locale.ROOT), value);
        }
    }
}
