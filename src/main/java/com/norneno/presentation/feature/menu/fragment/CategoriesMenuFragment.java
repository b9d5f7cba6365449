/*
 * Shows food categories as an expandable list and lets the user change how many of each food go
 * into the basket. It runs in one of two modes set before display: the top-level list from
 * setCategoryList, or a sub-category screen from setParentCategory with its own titled toolbar and
 * back navigation. The list, mode and title are saved to the instance state bundle and read back
 * in onViewCreated. Plus, minus and parameter taps on food rows change the food's chosen
 * parameter, update the basket where needed and refresh the list. A counter of expanded categories
 * decides when the hide-all action shows.
 */
package com.norneno.presentation.feature.menu.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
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
import com.norneno.presentation.feature.menu.adapter.CategoriesMenuAdapter;
import com.norneno.presentation.feature.menu.dialog.ChooseFoodParametersDialog;
import com.norneno.presentation.feature.menu.view.FoodItemView;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView;
import com.norneno.uikit.snakbar.ExtendedSnackBar;

import java.util.ArrayList;
import java.util.List;

public class CategoriesMenuFragment extends BaseMenuFragment {

    private static final String KEY_CATEGORIES = "KEY_CATEGORIES";
    private static final String KEY_IS_SUB_FRAGMENT = "KEY_IS_SUB_FRAGMENT";
    private static final String KEY_TITLE = "KEY_TITLE";

    public static final String TAG = CategoriesMenuFragment.class.getCanonicalName();

    /**
     * The adapter is built on this same list, and updateData hands it to the mapper and then only
     * notifies the adapter, so both must keep sharing it.
     */
    private ArrayList<CategoryFood> categories;
    private CategoriesMenuAdapter categoriesMenuAdapter;
    /**
     * Stays null until a menu is inflated, which checkVisibleHideAllItem tests for. It points at
     * the toolbar's item in sub-fragment mode, but onCreateOptionsMenu can later point it at the
     * options menu's item.
     */
    private MenuItem hideAllItem;
    private boolean isSubFragment;
    private MapperCartItemInFood mapperCartItemInFood = new MapperCartItemInFood();
    private String title;
    /**
     * Starts at 0 and is not saved with the instance state.
     */
    private int countExpandedItems = 0;

    public static CategoriesMenuFragment getInstance() {
        return new CategoriesMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_shop_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fields set by setParentCategory or setCategoryList are lost when the fragment is
        // recreated, so the list, mode and title are read back from the bundle before the mode is
        // used.
        if (savedInstanceState != null) {
            // Reads back the ArrayList stored by onSaveInstanceState.
            categories = (ArrayList<CategoryFood>) savedInstanceState.getSerializable(KEY_CATEGORIES);
            isSubFragment = savedInstanceState.getBoolean(KEY_IS_SUB_FRAGMENT);
            title = savedInstanceState.getString(KEY_TITLE);
        }

        super.onViewCreated(view, savedInstanceState, isSubFragment);

        initToolBar(view);

        NorneNoRecyclerView foodsRecyclerView = (NorneNoRecyclerView) view.findViewById(R.id.menu_expandable_recycler_view);
        foodsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        initFloatingButton(view);

        // The adapter is built from categories, so a setter must have run, or the bundle must have
        // been restored, before the view is created.
        categoriesMenuAdapter = getCategoriesMenuAdapter();
        foodsRecyclerView.setAdapter(categoriesMenuAdapter);

        checkIsClosed();
    }

    private void initToolBar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.categories_menu_toolbar);
        View shadow = rootView.findViewById(R.id.menu_shadow);

        // Sub-category screens get their own toolbar with the title, the hide-all action and a
        // back arrow; the top-level list hides that toolbar and its shadow.
        if (isSubFragment) {
            toolbar.setVisibility(View.VISIBLE);
            shadow.setVisibility(View.VISIBLE);

            toolbar.setTitle(title);

            toolbar.inflateMenu(R.menu.hide_all_category);
            initHideAllItem(toolbar.getMenu());

            // Returns true only for the hide-all item, so any other item is reported as unhandled.
            toolbar.setOnMenuItemClickListener(item -> {
                boolean handled = false;
                if (item.getItemId() == R.id.action_hide_all) {
                    hideAllCategory();
                    handled = true;
                }
                return handled;
            });

            PrimaryUtils.makePrimaryToolBar(toolbar);

            // Back finishes the whole host activity rather than popping this fragment.
            toolbar.setNavigationOnClickListener(v -> getActivity().finish());
        } else {
            toolbar.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
        }
    }

    private void initHideAllItem(Menu menu) {
        hideAllItem = menu.findItem(R.id.action_hide_all);
        Drawable icon = PrimaryUtils.getTextPrimaryButton(getActivity(), R.drawable.ic_hide_all);
        hideAllItem.setIcon(icon);
    }

    private void initFloatingButton(View view) {
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_to_basket);
        fab.setVisibility(View.VISIBLE);
        Drawable icon = PrimaryUtils.getTextPrimaryButton(getActivity(), R.drawable.side_cart);
        fab.setImageDrawable(icon);
        // Only the analytics event depends on the mode; navigation goes to the optional listener,
        // and nothing happens if none is present.
        fab.setOnClickListener(v -> {
            if (isSubFragment) {
                BasketEvents.goToBasketFromSubMenu(getActivity());
            } else {
                BasketEvents.goToBasketFromMainMenu(getActivity());
            }

            listenerOptional.ifPresent(Listener::onGoToBasket);
        });
    }

    private CategoriesMenuAdapter getCategoriesMenuAdapter() {
        CategoriesMenuAdapter categoriesMenuAdapter = new CategoriesMenuAdapter(getActivity(), categories, new FoodItemView.Listener() {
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
        });

        // Tracks how many categories are open to toggle the "hide all" action
        categoriesMenuAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onParentExpanded(int parentPosition) {
                // Each expand adds one and each collapse subtracts one, so the item shows while
                // the count is above zero. For example, opening two categories and closing one
                // leaves a count of 1, and the item stays visible.
                countExpandedItems++;
                checkVisibleHideAllItem();
            }

            @Override
            public void onParentCollapsed(int parentPosition) {
                countExpandedItems--;
                checkVisibleHideAllItem();
            }
        });

        return categoriesMenuAdapter;
    }

    private void processPlusClick(Food food) {
        // A closed shop blocks changes unless pre-order mode is on. For example, a closed shop
        // with pre-order off shows the shop-closed message and leaves the count untouched.
        if (deliveryManager.checkInNotWork(getActivity()) && !SettingsPrefs.isPreOrderMode(getActivity())) {
            showMessage(R.string.error_shop_closed);
        } else {
            FoodItemEvents.addFoodItemInMenu(getActivity());

            // The count lives on the chosen parameter, so each parameter of a food keeps its own
            // count; the basket receives the whole food after the change.
            food.getChosenParameter().incCount();
            basket.addFoodItem(food);
            onBasketChange();
        }
    }

    private void processMinusClick(Food food) {
        if (deliveryManager.checkInNotWork(getActivity()) && !SettingsPrefs.isPreOrderMode(getActivity())) {
            showMessage(R.string.error_shop_closed);
        } else if (food.getChosenParameter().getCount() > 0) {
            FoodItemEvents.removeFoodItemInMenu(getActivity());

            food.getChosenParameter().decCount();
            // This is the same basket call as for plus, made after the food's count has been
            // lowered.
            basket.addFoodItem(food);
            onBasketChange();
        }
    }

    private void onBasketChange() {
        // The whole list is refreshed so every row redraws its current count.
        categoriesMenuAdapter.notifyDataSetChanged();

        // updateFooter is called only for the top-level list.
        if (!isSubFragment) {
            updateFooter();
        }
    }

    private void showingParametersDialog(Food food) {
        ChooseFoodParametersDialog dialog = new ChooseFoodParametersDialog(getActivity(), food.getParameters());
        dialog.setListener(position -> {
            FoodItemEvents.changeFoodParameters(getActivity());
            // Switching parameter changes which count the row shows; no basket call is made here,
            // only the list and footer refresh.
            food.setChosenParameterIndex(position);
            onBasketChange();
        });
        dialog.show();
    }

    private void showingIngredients(Food food) {
        // Ingredients open only when the chosen parameter's count is nonzero.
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

    private void checkVisibleHideAllItem() {
        // This guard covers callbacks that arrive before the menu or the adapter exists.
        if (hideAllItem != null && categoriesMenuAdapter != null) {
            hideAllItem.setVisible(countExpandedItems > 0);
        }

    }

    private void hideAllCategory() {
        // Collapses every category, then hides the action directly rather than waiting for the
        // counter to reach zero.
        categoriesMenuAdapter.collapseAllParents();
        hideAllItem.setVisible(false);
        FoodItemEvents.collapseAllFoodItem(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated fragment rebuild its adapter without the setters; writing the bundle
        // requires every CategoryFood in the list to be serializable.
        outState.putSerializable(KEY_CATEGORIES, categories);
        outState.putBoolean(KEY_IS_SUB_FRAGMENT, isSubFragment);
        outState.putString(KEY_TITLE, title);
    }

    public void setParentCategory(CategoryFood categoryFood) {
        // Builds a new list of the same sub-category objects, so adding or removing entries in the
        // parent's list does not change this screen.
        categories = new ArrayList<>(categoryFood.getSubCategories());
        isSubFragment = true;
        title = categoryFood.getName();
    }

    public void setCategoryList(List<CategoryFood> categories) {
        // The title is left unchanged because only sub-fragment mode shows it.
        this.categories = new ArrayList<>(categories);
        isSubFragment = false;
    }

    @Override
    public void updateData() {
        super.updateData();

        // Skipped before a setter has run or the view has built the adapter.
        if (categories != null && categoriesMenuAdapter != null) {
            mapperCartItemInFood.savingCategories(categories, basket.getItems());
            categoriesMenuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the hide-all action is
        // inflated; initHideAllItem then repoints hideAllItem at this menu's item.
        menu.clear();
        inflater.inflate(R.menu.hide_all_category, menu);
        initHideAllItem(menu);
        // Applies the current count, so a rebuilt menu shows hide-all only while a category is
        // open.
        checkVisibleHideAllItem();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Hide-all does the same thing as the toolbar click; any other item goes to the base
        // class.
        switch (item.getItemId()) {
            case R.id.action_hide_all:
                hideAllCategory();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
