/*
 * Shows the shared basket held by the Globals application object as a list with a price footer, a
 * clear action in the options menu, and buttons leading to the menu or to personal info. Plus and
 * minus clicks change counts directly on the cart items and remove an item at zero; then
 * onChangeBasket refreshes the adapter and the footer controls. The footer's pickup switch sets
 * isPickupModeActive, which later drives both the minimum sum check and the flag passed on to the
 * listener. Navigation is handed to the optional Listener, and most user actions also send an
 * analytics event.
 */
package com.norneno.presentation.feature.basket.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.analytics.eventprovider.BasketEvents;
import com.norneno.analytics.eventprovider.EmptyScreenEvents;
import com.norneno.analytics.eventprovider.FoodItemEvents;
import com.norneno.data.dto.CartItem;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.managers.SumManager;
import com.norneno.presentation.base.fragment.BaseMainFragment;
import com.norneno.presentation.base.primary.PrimaryUtils;
import com.norneno.presentation.feature.basket.adapter.BasketAdapter;
import com.norneno.presentation.feature.basket.dialog.ConfirmClearBasket;
import com.norneno.presentation.feature.basket.dialog.MinSumDialog;
import com.norneno.presentation.feature.ingredient.activity.IngredientsActivity;
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView;

/**
 * Фрагмент с отображением корзины
 */
public class BasketFragment extends BaseMainFragment {

    /**
     * Implemented by the host to handle navigation; onGoToPersonalInfo receives the pickup mode
     * that was active when the check passed.
     */
    public interface Listener {

        void onGoToMenu();

        void onGoToPersonalInfo(boolean isPickupModeActive);
    }

    /**
     * The same Basket object the application holds, so changes made here are seen wherever that
     * object is used.
     */
    private Basket basket;
    private BasketAdapter basketAdapter;

    private View goToPersonalButton;

    /**
     * Null until onCreateOptionsMenu runs; updateFooter checks for that.
     */
    private MenuItem basketClear;

    private Optional<Listener> listenerOptional = Optional.empty();

    private SumManager sumManager = new SumManager();

    /**
     * Starts false for each new fragment instance and changes only through the footer's callback.
     */
    private boolean isPickupModeActive = false;

    public static BasketFragment getInstance() {
        return new BasketFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the clear action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The basket is assigned here, and the menu and footer code read it afterwards.
        basket = ((Globals) getActivity().getApplication()).getBasket();

        NorneNoRecyclerView recyclerView = (NorneNoRecyclerView) view.findViewById(R.id.basket_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The custom list shows this view when the adapter reports no rows, which happens only for
        // an empty basket.
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view_basket));

        goToPersonalButton = view.findViewById(R.id.basket_go_to_personal_info);
        goToPersonalButton.setOnClickListener(this::onGoToPersonalClick);

        View toMenuButton = view.findViewById(R.id.basket_go_to_menu);
        toMenuButton.setOnClickListener(this::onGoToMenuClick);

        basketAdapter = createBasketAdapter();
        recyclerView.setAdapter(basketAdapter);
    }

    void onGoToPersonalClick(View view) {
        // Moves on only when the minimum sum check passes for the current pickup mode; otherwise
        // the dialog explains how much is missing.
        if (sumManager.checkMinSum(getActivity(), basket, isPickupModeActive)) {
            listenerOptional.ifPresent(this::notifyGoToPersonalInfo);
        } else {
            showMinSumDialog();
        }
    }

    void notifyGoToPersonalInfo(Listener listener) {
        listener.onGoToPersonalInfo(isPickupModeActive);
    }

    void onGoToMenuClick(View view) {
        EmptyScreenEvents.goToMenuFromBasket(getActivity());
        listenerOptional.ifPresent(Listener::onGoToMenu);
    }

    private BasketAdapter createBasketAdapter() {
        BasketAdapter adapter = new BasketAdapter(getActivity(), basket);
        adapter.setListener(new BasketAdapter.Listener() {
            @Override
            public void onPlusClick(CartItem cartItem) {
                FoodItemEvents.addFoodItemInBasket(getActivity());
                // The count changes on the item object itself; the adapter shares the basket's
                // item list, so refreshing it is enough to show the change.
                cartItem.getParameter().incCount();
                onChangeBasket();
            }

            @Override
            public void onMinusClick(CartItem cartItem) {
                FoodItemEvents.removeFoodItemInBasket(getActivity());
                cartItem.getParameter().decCount();
                // Example: an item at count 1 drops to 0 here and is removed; if it was the last
                // one, the adapter reports 0 rows and the empty view shows.
                if (cartItem.getParameter().getCount() == 0) {
                    basket.removeItem(cartItem);
                }
                onChangeBasket();
            }

            @Override
            public void onClickShowingIngredients(CartItem cartItem) {
                showIngredients(cartItem);
            }

            @Override
            public void onChangePickupMode(boolean isNewPickupModeState) {
                // The value is only stored; it is read at the next checkout click or minimum sum
                // dialog.
                isPickupModeActive = isNewPickupModeState;
            }
        });

        return adapter;
    }

    private void showMinSumDialog() {
        BasketEvents.showMinSumDialog(getActivity());
        // The dialog gets the current mode, so its shortfall matches the check that just failed.
        MinSumDialog minSumDialog = new MinSumDialog(getActivity(), basket, isPickupModeActive);
        minSumDialog.setListener(new MinSumDialog.Listener() {
            @Override
            public void onGoMenu() {
                BasketEvents.goToMenuFromMinSumDialog(getActivity());
                listenerOptional.ifPresent(Listener::onGoToMenu);
            }

            @Override
            public void onCloseDialog() {
                BasketEvents.closeMinSumDialog(getActivity());
            }
        });
        minSumDialog.show();
    }

    private void showIngredients(CartItem cartItem) {
        IngredientsActivity.startActivity(this, cartItem.getFood());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on every resume shows any basket changes made while this screen was not in
        // front.
        updateData();
    }

    private void updateFooter() {
        // The checkout button and the clear action are hidden exactly when the basket is empty.
        goToPersonalButton.setVisibility(basket.isEmpty() ? View.GONE : View.VISIBLE);
        // Before the menu is built the item is null; onCreateOptionsMenu sets its visibility
        // itself when it runs.
        if (basketClear != null) {
            basketClear.setVisible(!basket.isEmpty());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items from an earlier inflation or other contributors from staying
        // next to the basket menu.
        menu.clear();
        inflater.inflate(R.menu.basket, menu);
        basketClear = menu.findItem(R.id.action_basket_clear);
        basketClear.setVisible(!basket.isEmpty());

        // The icon is loaded as a mutated drawable and tinted with the primary text color.
        Drawable drawable = PrimaryUtils.getTextPrimaryButton(getActivity(), R.drawable.ic_clear_cart);
        basketClear.setIcon(drawable);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_basket_clear:
                showDialogClearBasket();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void showDialogClearBasket() {
        BasketEvents.showingClearBasketDialog(getActivity());
        ConfirmClearBasket confirmClearBasket = new ConfirmClearBasket(getActivity());
        confirmClearBasket.setListener(new ConfirmClearBasket.Listener() {
            @Override
            public void onPositiveButtonClick() {
                // After clearing, the adapter reports 0 rows, so onChangeBasket brings up the
                // empty view and hides the checkout and clear controls.
                basket.clear();
                onChangeBasket();
                BasketEvents.clearBasketPositive(getActivity());
            }

            @Override
            public void onNegativeButtonClick() {
                BasketEvents.clearBasketNegative(getActivity());
            }
        });
        confirmClearBasket.show();
    }

    @Override
    public int getTitleResId() {
        return R.string.title_basket;
    }

    @Override
    public void updateData() {
        // Public entry for refreshes; it does nothing until the adapter exists.
        onChangeBasket();
    }

    private void onChangeBasket() {
        // The adapter is null until onViewCreated runs, so calls made before then do nothing.
        if (basketAdapter != null) {
            basketAdapter.notifyDataSetChanged();
            updateFooter();
        }
    }

    public void setListener(Listener listener) {
        // A null listener gives an empty Optional, which turns off navigation callbacks.
        this.listenerOptional = Optional.ofNullable(listener);
    }
}
