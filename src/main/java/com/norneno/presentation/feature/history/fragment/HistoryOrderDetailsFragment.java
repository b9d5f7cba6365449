/*
 * Shows one past order in detail and lets the user repeat it. onViewCreated reads the Order that
 * getInstance stored in the arguments, then builds three parts of the screen: info rows, food rows
 * with their ingredient rows, and the discount and total fields. Tapping reorder runs
 * checkEnabledAndOrdering, which either shows a "closed" snackbar or fetches the food catalogue
 * through loadFoodItems. On success, setFoodsForBasket maps the old cart onto the fetched foods,
 * adds them to the Basket held by the Application and notifies the Listener if one was set.
 * progressView is shown for the fetch and hidden on both success and failure.
 */
package com.norneno.presentation.feature.history.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.norneno.R;
import com.norneno.analytics.eventprovider.OrderEvents;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.DiscountType;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.data.dto.history.CartOrder;
import com.norneno.data.dto.history.CartOrderItem;
import com.norneno.data.dto.history.Order;
import com.norneno.data.dto.settings.RegionalSettings;
import com.norneno.data.ws.response.FoodItemsResponse;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.StatusOrderManager;
import com.norneno.domain.managers.menu.GetFoodsFromCartOrder;
import com.norneno.domain.utility.CostFormatUtility;
import com.norneno.presentation.base.fragment.BaseFragment;
import com.norneno.presentation.base.primary.PrimaryUtils;
import com.norneno.presentation.feature.history.view.HistoryDetailsFoodView;
import com.norneno.presentation.feature.history.view.HistoryDetailsInfoView;
import com.norneno.presentation.feature.history.view.HistoryIngredientView;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.snakbar.ExtendedSnackBar;

import java.util.List;

public class HistoryOrderDetailsFragment extends BaseFragment {

    public static final String TAG = HistoryOrderDetailsFragment.class.getCanonicalName();

    /**
     * Bundle key under which getInstance stores the Order and onViewCreated reads it back.
     */
    private static final String EXTRA_ORDER = "EXTRA_ORDER";

    private Order order;

    private Basket basket;

    private View progressView;

    /**
     * Created per fragment instance; only checkInNotWork is used, to decide whether a reorder is
     * blocked.
     */
    private DeliveryManager deliveryManager = new DeliveryManager();

    /**
     * Starts empty, so a reorder still fills the basket when setListener was never called; it just
     * navigates nowhere.
     */
    private Optional<Listener> listenerOptional = Optional.empty();

    /**
     * The Order travels in the arguments Bundle rather than a field, so it is restored when the
     * system re-creates the fragment.
     */
    public static HistoryOrderDetailsFragment getInstance(Order order){
        HistoryOrderDetailsFragment detailsFragment = new HistoryOrderDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ORDER, order);
        detailsFragment.setArguments(args);
        return detailsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.history_details_toolbar);
        PrimaryUtils.makePrimaryToolBar(toolbar);
        // Back navigation finishes the whole hosting activity, not just this fragment.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());

        order = (Order)getArguments().getSerializable(EXTRA_ORDER);
        // Without an order the activity is finished and no views are populated; the reorder
        // listener is never attached, so basket and progressView are never needed.
        if(order == null) {
            getActivity().finish();
        } else {
            // The Application must be a Globals, otherwise this cast throws ClassCastException.
            basket = ((Globals)getActivity().getApplication()).getBasket();

            LinearLayout infoGroup = (LinearLayout) view.findViewById(R.id.history_details_info_group);
            addingInfoItems(order, infoGroup);

            LinearLayout foodGroup = (LinearLayout) view.findViewById(R.id.history_details_food_group);
            addingFoodItems(order.getCartOrder(), foodGroup);

            progressView = view.findViewById(R.id.progress_view);

            View reorderView = view.findViewById(R.id.history_details_reorder);
            reorderView.setOnClickListener(v -> {
                OrderEvents.clickRepeatOrder(getActivity());
                checkEnabledAndOrdering();
            });

            // Discount and total fields are fixed views in the layout, unlike the inflated info
            // and food rows.
            addingCostInfo(view);
        }
    }

    /**
     * Reads regional settings on every tap, so a change in pre-order availability takes effect
     * without reopening the screen.
     */
    private void checkEnabledAndOrdering() {
        RegionalSettings regionalSettings = DataBaseHelper.getInstance(getActivity()).getSettingsDao()
                .getRegionalSettings();

        // Blocks only when delivery is not working and pre-orders are off; when closed with
        // pre-order allowed, the foods still load.
        if (deliveryManager.checkInNotWork(getActivity())
                && !regionalSettings.getItems().isPreOrder()) {
            ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(getActivity(), R.string.error_shop_closed, Snackbar.LENGTH_SHORT);
            SnackBarManagers.show(extendedSnackBar.getSnackBar());
        } else {
            loadFoodItems();
        }
    }

    private void addingCostInfo(View view) {
        addDiscountFields(view);

        // total
        HistoryDetailsInfoView infoView = (HistoryDetailsInfoView)view.findViewById(R.id.history_details_total);
        infoView.populate(R.string.history_details_total, CostFormatUtility.getInstance(getActivity()).getNewFormatting(order.getTotal()));

        // The total is the last row on screen, so its divider is hidden.
        infoView.findViewById(R.id.history_details_info_divider).setVisibility(View.INVISIBLE);
    }

    private void addDiscountFields(View view) {
        HistoryDetailsInfoView infoView = (HistoryDetailsInfoView)view.findViewById(R.id.history_details_discount_items);
        // The item discount is shown as stored text inserted into discount_format; an empty or
        // null value hides the row.
        if(!TextUtils.isEmpty(order.getCartOrder().getDiscount())) {
            infoView.setVisibility(View.VISIBLE);
            String discount = String.format(getString(R.string.discount_format), order.getCartOrder().getDiscount());
            infoView.populate(R.string.history_details_discount, discount);
        } else {
            infoView.setVisibility(View.GONE);
        }

        infoView = (HistoryDetailsInfoView)view.findViewById(R.id.history_details_discount_pickup);
        if(TextUtils.isEmpty(order.getCartOrder().getDiscountPickup())) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setVisibility(View.VISIBLE);
            String discount;
            // A PERCENT pickup discount uses the same discount_format as the item discount; any
            // other type is parsed as a number and formatted as money.
            DiscountType discountType = order.getCartOrder().getDiscountType();
            if(discountType==DiscountType.PERCENT) {
                discount = String.format(getString(R.string.discount_format), order.getCartOrder().getDiscountPickup());
            } else {
                double discountValue = Double.parseDouble(order.getCartOrder().getDiscountPickup());
                // Whole values go through the int overload and fractional ones through the double
                // overload, e.g. "150.0" becomes 150, while "99.5" stays 99.5. The isInfinite test
                // is needed because floor of infinity equals infinity. Text that is not a number
                // makes parseDouble throw NumberFormatException.
                if(discountValue==Math.floor(discountValue) && !Double.isInfinite(discountValue)) {
                    discount = CostFormatUtility.getInstance(getActivity()).getFormattingString((int)discountValue);
                } else {
                    discount = CostFormatUtility.getInstance(getActivity()).getFormattingString(discountValue);
                }
            }
            infoView.populate(R.string.history_details_discount_pickup, discount);
        }
    }

    /**
     * The call order fixes the row order on screen. A null or empty value adds no row, so only
     * filled fields appear.
     */
    private void addingInfoItems(Order order, LinearLayout infoGroup){
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        String status = StatusOrderManager.normalizeName(getActivity(), order.getStatus());
        addInfoItem(inflater, R.string.history_details_status, status, infoGroup);

        addInfoItem(inflater, R.string.history_details_number, order.getNumber(), infoGroup);

        addInfoItem(inflater, R.string.history_details_pickup_address, order.getPickupAddress(), infoGroup);

        addInfoItem(inflater, R.string.history_details_name, order.getName(), infoGroup);

        addInfoItem(inflater, R.string.history_details_phone, order.getPhone(), infoGroup);

        addInfoItem(inflater, R.string.history_details_district, order.getDistrictName(), infoGroup);

        addInfoItem(inflater, R.string.history_details_street, order.getStreet(), infoGroup);

        addInfoItem(inflater, R.string.history_details_home, order.getHome(), infoGroup);

        addInfoItem(inflater, R.string.history_details_block, order.getBlock(), infoGroup);

        addInfoItem(inflater, R.string.history_details_entrance, order.getEntrance(), infoGroup);

        addInfoItem(inflater, R.string.history_details_code, order.getCode(), infoGroup);

        addInfoItem(inflater, R.string.history_details_floor, order.getFloor(), infoGroup);

        addInfoItem(inflater, R.string.history_details_apartment, order.getApartment(), infoGroup);

        addInfoItem(inflater, R.string.history_details_change, order.getChange(), infoGroup);

        addInfoItem(inflater, R.string.history_details_person, order.getPersons(), infoGroup);

        addInfoItem(inflater, R.string.history_details_comment, order.getComment(), infoGroup);

        // The group holds only the rows added above, so its last child is the final visible row;
        // its divider is hidden.
        infoGroup.getChildAt(infoGroup.getChildCount() - 1).findViewById(R.id.history_details_info_divider)
                .setVisibility(View.INVISIBLE);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so missing fields never produce an empty
     * row.
     */
    private void addInfoItem(LayoutInflater inflater, int titleResId, String value, ViewGroup container) {
        if(!TextUtils.isEmpty(value)) {
            HistoryDetailsInfoView itemView = (HistoryDetailsInfoView)inflater.inflate(R.layout.history_item_info, container, false);
            itemView.populate(titleResId, value);
            container.addView(itemView);
        }
    }

    private void addingFoodItems(CartOrder cartOrder, LinearLayout foodGroup){
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Each food row is followed directly by its ingredient rows, so the group interleaves
        // foods and ingredients.
        for(CartOrderItem item : cartOrder.getItems()){
            HistoryDetailsFoodView foodView = (HistoryDetailsFoodView)inflater.inflate(R.layout.history_item_food, foodGroup, false);
            foodView.populate(item);
            foodGroup.addView(foodView);
            addIngredientItem(item, inflater, foodGroup);
        }

        // The last child may be a food or an ingredient row, and whichever it is loses its
        // divider. With no items, getChildAt(-1) returns null and neither branch runs.
        View lastView = foodGroup.getChildAt(foodGroup.getChildCount() - 1);
        if (lastView instanceof HistoryDetailsFoodView) {
            ((HistoryDetailsFoodView)lastView).hideDivider();
        } else if (lastView instanceof HistoryIngredientView) {
            ((HistoryIngredientView)lastView).hideDivider();
        }
    }

    private void addIngredientItem(CartOrderItem item, LayoutInflater inflater, LinearLayout foodGroup) {
        // A null ingredient list is treated as having no ingredients.
        if (item.getIngredients() != null) {
            for (Ingredient ingredientItem : item.getIngredients()) {
                addIngredientItemView(inflater, foodGroup, ingredientItem);
            }
        }
    }

    private void addIngredientItemView(LayoutInflater inflater, LinearLayout foodGroup, Ingredient ingredientItem) {
        HistoryIngredientView infoIngredientView = (HistoryIngredientView) inflater.inflate(R.layout.history_item_ingredient, foodGroup, false);
        infoIngredientView.populate(ingredientItem);
        foodGroup.addView(infoIngredientView);
    }

    private void loadFoodItems() {
        showProgress();
        // Both callbacks hide progress first. Failure then defers to ErrorLoadListener's own
        // handling, and success passes the catalogue on for mapping.
        norneNoController.getFoodItems(new ErrorLoadListener<FoodItemsResponse>(getActivity()) {
            @Override
            public void onFailure(Exception exception) {
                hideProgress();
                super.onFailure(exception);
            }
            @Override
            public void onSuccess(FoodItemsResponse answer) {
                hideProgress();
                setFoodsForBasket(answer);
            }
        });
    }

    private void showProgress () {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress () {
        progressView.setVisibility(View.GONE);
    }

    private void setFoodsForBasket (FoodItemsResponse answer) {
        // When the mapping yields no foods, the basket is left untouched and an error snackbar is
        // shown instead of navigating.
        List<Food> foodsForBasket = GetFoodsFromCartOrder.getFoodsFromCartOrder(order.getCartOrder(), answer);
        if (foodsForBasket.isEmpty()) {
            showMessage(R.string.error_incorrect_basket);
        } else {
            // Each food is appended to whatever the basket already holds. The listener is called
            // only after all foods are added.
            Stream.of(foodsForBasket).forEach(food -> basket.addFoodItem(food));
            listenerOptional.ifPresent(listener -> listener.onGoToBasket());
        }
    }

    private void showMessage(int resId) {
        ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(getActivity(), resId, Snackbar.LENGTH_SHORT);
        SnackBarManagers.show(extendedSnackBar.getSnackBar());
    }

    public void setListener(Listener listener){
        // Passing null clears a previously set listener.
        listenerOptional = Optional.ofNullable(listener);
    }

    /**
     * The host implements this to move to the basket after a reorder has filled it.
     */
    public interface Listener {

        void onGoToBasket();
    }

}
