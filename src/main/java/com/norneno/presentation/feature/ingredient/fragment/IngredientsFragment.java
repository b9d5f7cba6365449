/*
 * Shows the ingredient categories of a food's chosen parameter in a list and lets the user add or
 * remove ingredients with plus and minus actions. The Food arrives as a serialized fragment
 * argument. Each click is first checked against the shop's working state, then handed to
 * IngredientsManager, which updates the ingredient and tells the row to refresh. After every
 * successful change the food is passed to the shared application Basket again.
 */
package com.norneno.presentation.feature.ingredient.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norneno.R;
import com.norneno.analytics.eventprovider.FoodItemEvents;
import com.norneno.data.SettingsPrefs;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.IngredientsManager;
import com.norneno.presentation.base.primary.PrimaryUtils;
import com.norneno.presentation.feature.ingredient.adapter.CategoryIngredientsAdapter;
import com.norneno.presentation.feature.ingredient.view.AbsIngredientView;

public class IngredientsFragment extends Fragment {
    public static final String TAG = IngredientsFragment.class.getCanonicalName();

    /**
     * Bundle key used by getInstance to store the food and by onViewCreated to read it back.
     */
    private static final String EXTRA_FOOD = "EXTRA_FOOD";

    private Basket basket;
    private Food food;
    private IngredientsManager ingredientsManager = new IngredientsManager();
    private DeliveryManager deliveryManager = new DeliveryManager();

    /**
     * Use this factory so the food travels in the arguments Bundle and is still there when the
     * system recreates the fragment.
     */
    public static IngredientsFragment getInstance(Food food) {
        IngredientsFragment ingredientsFragment = new IngredientsFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FOOD, food);
        ingredientsFragment.setArguments(args);

        return ingredientsFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_ingredient, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        food = (Food) getArguments().getSerializable(EXTRA_FOOD);
        // Without a food there is nothing to list, so the host activity is closed and the view is
        // never initialised.
        if (food == null)
            getActivity().finish();
        else {
            // The basket belongs to the Globals application object, so changes made here are seen
            // by every screen that reads it.
            basket = ((Globals) getActivity().getApplication()).getBasket();
            initView(view);
        }
    }

    private void initView(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.choose_ingredients_toolbar);
        PrimaryUtils.makePrimaryToolBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());

        RecyclerView recyclerView = view.findViewById(R.id.choose_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With the item animator set to null, updates from the adapter are drawn straight away
        // instead of with RecyclerView's default change animation.
        recyclerView.setItemAnimator(null);
        CategoryIngredientsAdapter adapter = new CategoryIngredientsAdapter(food.getChosenParameter().getCategories(), new AbsIngredientView.Listener() {
            @Override
            public void onPlusClick(CategoryIngredient categoryIngredient, Ingredient ingredient, AbsIngredientView.NotifyListener notifyListener) {
                // Clicks are rejected only when the shop is reported as not working and pre-order
                // mode is off; with pre-order on, the change goes ahead even while the shop is
                // closed.
                if(deliveryManager.checkInNotWork(getActivity()) &&
                        !SettingsPrefs.isPreOrderMode(getActivity())) {
                    showMessage(R.string.error_shop_closed);
                    return;
                }

                // A non-zero return is a string resource id explaining why the add was refused,
                // which is shown as a toast; 0 means the ingredient was added.
                int resId = ingredientsManager.addIngredient(categoryIngredient, ingredient, notifyListener);
                if (resId != 0)
                    showMessage(resId);
                else {
                    FoodItemEvents.addIngredient(getActivity());
                    basket.addFoodItem(food);
                }
            }

            @Override
            public void onMinusClick(Ingredient ingredient, AbsIngredientView.NotifyListener notifyListener) {
                if(deliveryManager.checkInNotWork(getActivity()) &&
                        !SettingsPrefs.isPreOrderMode(getActivity())){
                    showMessage(R.string.error_shop_closed);
                } else if (ingredient.getCount() != 0) {
                    FoodItemEvents.removeIngredient(getActivity());
                    ingredientsManager.removeIngredient(ingredient, notifyListener);
                    basket.addFoodItem(food);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Short toast for a string resource id.
     */
    private void showMessage(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }
}
