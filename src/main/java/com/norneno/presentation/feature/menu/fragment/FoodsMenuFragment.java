/*
 * Shows the foods of the single category passed in through the arguments, and turns row clicks
 * into basket changes, parameter choices or the ingredients screen. Each row callback changes the
 * Food object that the adapter renders (its chosen parameter's count or its chosen index), then
 * redraws the whole list. updateData syncs those counts from the basket items whenever the base
 * class calls it. The floating button hands navigation to the inherited listener. The category
 * must be in the arguments before onCreate, so instances come from getInstance.
 */
package com.norneno.presentation.feature.menu.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;
import com.norneno.analytics.eventprovider.BasketEvents;
import com.norneno.analytics.eventprovider.FoodItemEvents;
import com.norneno.data.SettingsPrefs;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.Food;
import com.norneno.domain.managers.menu.MapperCartItemInFood;
import com.norneno.presentation.base.fragment.BaseMenuFragment;
import com.norneno.presentation.base.primary.PrimaryUtils;
import com.norneno.presentation.feature.ingredient.activity.IngredientsActivity;
import com.norneno.presentation.feature.menu.dialog.ChooseFoodParametersDialog;
import com.norneno.presentation.feature.menu.view.FoodItemView;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.snakbar.ExtendedSnackBar;

import java.util.List;

/**
 * Plain list of one category's foods, shown as a sub-fragment (own toolbar with the category name
 * and a back button, no footer or header). Basket changes follow the same rules as
 * CategoriesMenuFragment.
 */
public class FoodsMenuFragment extends BaseMenuFragment {

    /**
     * Bundle key for the serialized category; getInstance writes it and onCreate reads it back.
     */
    private static final String KEY_CATEGORY = "KEY_CATEGORY";

    public static final String TAG = FoodsMenuFragment.class.getCanonicalName();

    private CategoryFood category;
    private FoodsAdapter foodsAdapter;
    /**
     * Copies basket counts into this category's foods during updateData.
     */
    private MapperCartItemInFood mapperCartItemInFood = new MapperCartItemInFood();

    /**
     * The category travels in the arguments, so it survives recreation.
     */
    public static FoodsMenuFragment getInstance(CategoryFood category) {
        FoodsMenuFragment fragment = new FoodsMenuFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_CATEGORY, category);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires the fragment to have been made by getInstance, because the arguments are
        // read without a null check.
        category = (CategoryFood) getArguments().getSerializable(KEY_CATEGORY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState, true);

        initToolBar(view);

        RecyclerView foodsRecyclerView = (RecyclerView) view.findViewById(R.id.menu_expandable_recycler_view);
        foodsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps the list it is given and renders straight from those Food objects. The
        // click handlers below change those objects and then notify the adapter.
        foodsAdapter = new FoodsAdapter(category.getFoods());
        foodsRecyclerView.setAdapter(foodsAdapter);

        initFloatingButton(view);

        checkIsClosed();
    }

    private void initToolBar(View rootView) {
        // The toolbar and its shadow are made visible explicitly, so this screen shows its own
        // title bar inside the shared layout.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.categories_menu_toolbar);
        toolbar.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.menu_shadow).setVisibility(View.VISIBLE);
        toolbar.setTitle(category.getName());
        PrimaryUtils.makePrimaryToolBar(toolbar);
        // Back navigation finishes the whole host activity.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
    }

    private void initFloatingButton(View view) {
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_to_basket);
        fab.setVisibility(View.VISIBLE);
        Drawable icon = PrimaryUtils.getTextPrimaryButton(getActivity(), R.drawable.side_cart);
        fab.setImageDrawable(icon);
        fab.setOnClickListener(v -> {
            // The analytics event is logged even when no listener is set to open the basket.
            BasketEvents.goToBasketFromSubMenu(getActivity());
            listenerOptional.ifPresent(Listener::onGoToBasket);
        });
    }

    /**
     * One listener is shared by every row. Each callback receives that row's current Food, so no
     * position is needed.
     */
    private final FoodItemView.Listener foodListener = new FoodItemView.Listener() {
        @Override
        public void onPlusClick(Food food) {
            processPlusClick(food);
        }

        @Override
        public void onMinusClick(Food food) {
            processMinusClick(food);
        }

        @Override
        public void onClickShowingIngredients(Food food) {
            showingIngredients(food);
        }

        @Override
        public void onClickShowingParameters(Food food) {
            showingParametersDialog(food);
        }
    };

    private void processPlusClick(Food food) {
        // Refused only when the shop is not working and pre-order mode is off.
        if (deliveryManager.checkInNotWork(getActivity()) && !SettingsPrefs.isPreOrderMode(getActivity())) {
            showMessage(R.string.error_shop_closed);
        } else {
            FoodItemEvents.addFoodItemInMenu(getActivity());
            // The count lives on the chosen parameter, so each size of a food is counted
            // separately. The basket is called only after the increment, so it sees the new count.
            food.getChosenParameter().incCount();
            basket.addFoodItem(food);
            // The whole list is redrawn because the callback gives a Food, not a row index.
            foodsAdapter.notifyDataSetChanged();
        }
    }

    private void processMinusClick(Food food) {
        if (deliveryManager.checkInNotWork(getActivity()) && !SettingsPrefs.isPreOrderMode(getActivity())) {
            showMessage(R.string.error_shop_closed);
        } else if (food.getChosenParameter().getCount() > 0) {
            FoodItemEvents.removeFoodItemInMenu(getActivity());
            food.getChosenParameter().decCount();
            // The basket receives the food with its count already lowered.
            basket.addFoodItem(food);
            foodsAdapter.notifyDataSetChanged();
        }
    }

    private void showingParametersDialog(Food food) {
        // A new dialog is built on every tap. Its rows follow the order of food.getParameters, so
        // the reported position indexes that list.
        ChooseFoodParametersDialog dialog = new ChooseFoodParametersDialog(getActivity(), food.getParameters());
        dialog.setListener(position -> {
            FoodItemEvents.changeFoodParameters(getActivity());
            // Only the chosen index changes. Counts are kept per parameter, so switching back to
            // an earlier parameter shows its earlier count again.
            food.setChosenParameterIndex(position);
            foodsAdapter.notifyDataSetChanged();
        });
        dialog.show();
    }

    private void showingIngredients(Food food) {
        // Ingredients open only after at least one item of the chosen parameter has been added.
        if (food.getChosenParameter().getCount() == 0) {
            showMessage(R.string.error_need_add_food);
        } else {
            IngredientsActivity.startActivity(this, food);
        }
    }

    private void showMessage(int resId) {
        ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(getActivity(), resId, Snackbar.LENGTH_SHORT);
        SnackBarManagers.show(extendedSnackBar.getSnackBar());
    }

    /**
     * Runs on every resume: counts changed in the basket or the ingredients screen are copied
     * back into this category's foods.
     */
    @Override
    public void updateData() {
        super.updateData();

        // updateData can run before onViewCreated has built the adapter. The null check skips the
        // sync until the list exists.
        if (foodsAdapter != null) {
            mapperCartItemInFood.savingFoods(category.getFoods(), basket.getItems());
            foodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Never adds or removes entries in its list; only the Food objects inside it are changed by
     * the click handlers.
     */
    private class FoodsAdapter extends RecyclerView.Adapter<FoodHolder> {

        private final List<Food> foods;

        FoodsAdapter(List<Food> foods) {
            this.foods = foods;
        }

        @Override
        public FoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child, parent, false);
            return new FoodHolder(view);
        }

        @Override
        public void onBindViewHolder(FoodHolder holder, int position) {
            // The root of list_item_child is a FoodItemView.
            ((FoodItemView) holder.itemView).populate(foods.get(position), foodListener);
        }

        @Override
        public int getItemCount() {
            return foods.size();
        }
    }

    /**
     * This holder caches no child views; binding casts itemView instead.
     */
    private static class FoodHolder extends RecyclerView.ViewHolder {
        FoodHolder(View itemView) {
            super(itemView);
        }
    }
}
