/*
 * Hosts the app's main screen: a drawer menu beside a pager with one page per TYPE_ITEM value, in
 * enum order. onCreate builds the views and the drawer header from the stored district, and
 * onStart loads the food data when the drawer holds only that header. On success, refreshData
 * fills the drawer, prepares the foods, builds the pager and opens the requested page. goToItem is
 * the one route used to switch pages: drawer taps, fragment callbacks and sub-screen results all
 * go through it and keep currentType in step with the pager. A missing district, a rejected device
 * or a failed data check sends the user to location choice and closes this screen.
 */
package com.norneno.presentation.feature.main.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;

import com.annimon.stream.Stream;
import com.norneno.R;
import com.norneno.analytics.eventprovider.BasketEvents;
import com.norneno.analytics.eventprovider.LeftMenuEvents;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.MenuFood;
import com.norneno.data.dto.leftmenu.LeftMenuItem;
import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.data.dto.locations.District;
import com.norneno.data.ws.response.FoodItemsResponse;
import com.norneno.data.ws.response.VersionAppResponse;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.domain.managers.BuggyAndroidManager;
import com.norneno.domain.managers.CrashlyticsManager;
import com.norneno.domain.managers.DeliveryManager;
import com.norneno.domain.managers.LeftMenuManager;
import com.norneno.domain.managers.SumManager;
import com.norneno.domain.managers.menu.MapperCartItemInFood;
import com.norneno.domain.managers.menu.MapperIngredientInFood;
import com.norneno.domain.managers.menu.ReformatFoodsInCategoriesManager;
import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.base.dialog.MessageDialog;
import com.norneno.presentation.base.dialog.UpdateAppDialog;
import com.norneno.presentation.base.fragment.BaseMainFragment;
import com.norneno.presentation.base.fragment.BaseMenuFragment;
import com.norneno.presentation.base.primary.PrimaryUtils;
import com.norneno.presentation.feature.about.fragment.AboutFragment;
import com.norneno.presentation.feature.basket.fragment.BasketFragment;
import com.norneno.presentation.feature.history.fragment.HistoryFragment;
import com.norneno.presentation.feature.locations.activity.LocationActivity;
import com.norneno.presentation.feature.main.adapter.FragmentPagerAdapter;
import com.norneno.presentation.feature.main.adapter.LeftMenuAdapter;
import com.norneno.presentation.feature.main.dialog.ConfirmExitDialog;
import com.norneno.presentation.feature.main.fragment.EmptyFragment;
import com.norneno.presentation.feature.menu.activity.CategoriesMenuActivity;
import com.norneno.presentation.feature.menu.activity.FoodsMenuActivity;
import com.norneno.presentation.feature.menu.fragment.CategoriesMenuFragment;
import com.norneno.presentation.feature.menu.fragment.ParentCategoriesMenuFragment;
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity;
import com.norneno.presentation.feature.sale.fragment.SalesFragment;
import com.norneno.presentation.utils.ShortcutUtils;
import com.norneno.presentation.utils.SnackBarManagers;
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView;
import com.norneno.uikit.snakbar.ExtendedSnackBar;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.List;

public class MainActivity extends NorneNoBaseActivity {

    /**
     * Key of the optional intent extra that picks the page to open first; startActivity adds it
     * only for a non-null type.
     */
    private static final String EXTRA_TYPE_ITEM = "EXTRA_TYPE_ITEM";
    private static final TYPE_ITEM DEFAULT_MENU_TYPE = TYPE_ITEM.MENU;
    private static final int REQUEST_CODE_SUB_MENU = 1;
    private static final int REQUEST_CODE_PERSONAL_INFO = 2;

    private DrawerLayout drawerLayout;
    private LeftMenuAdapter leftMenuAdapter;
    private Basket basket;
    private View progressView;
    private View errorLoadingView;
    private ViewPager mainViewPager;
    private BaseMenuFragment baseMenuFragment;
    private BasketFragment basketFragment;

    /**
     * Page opened after loading: MENU from the constructor, replaced in onCreate by the intent
     * extra when present.
     */
    private TYPE_ITEM defaultItemType;
    /**
     * Page last shown; null until the first goToItem or page selection, so the first goToItem
     * always moves the pager.
     */
    private TYPE_ITEM currentType;

    public static void startActivity(Context context, @Nullable TYPE_ITEM typeItem) {
        Intent intent = new Intent(context, MainActivity.class);
        if (typeItem != null) {
            intent.putExtra(EXTRA_TYPE_ITEM, typeItem);
        }
        context.startActivity(intent);
    }

    public MainActivity() {
        defaultItemType = DEFAULT_MENU_TYPE;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The basket lives on the application object, so its contents are shared with the other
        // screens that read it there.
        Globals globals = (Globals) getApplication();
        basket = globals.getBasket();
        // On a device the manager flags, no layout is set and the screen goes straight to location
        // choice and finishes.
        if (BuggyAndroidManager.isBuggyAndroid(this)) {
            changeLocations();
        } else {
            setContentView(R.layout.activity_main);

            if (getIntent().hasExtra(EXTRA_TYPE_ITEM)) {
                defaultItemType = (TYPE_ITEM) getIntent().getSerializableExtra(EXTRA_TYPE_ITEM);
            }

            Toolbar toolbar = (Toolbar) findViewById(R.id.main_activity_toolbar);
            Drawable icon = PrimaryUtils.getTextPrimaryButton(this, R.drawable.ic_menu);
            toolbar.setNavigationIcon(icon);
            setSupportActionBar(toolbar);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.title_main_activity, R.string.title_main_activity);
            drawerLayout.addDrawerListener(drawerToggle);

            progressView = findViewById(R.id.progress_view);
            errorLoadingView = findViewById(R.id.error_loading);
            mainViewPager = (ViewPager) findViewById(R.id.main_view_pager);

            // Must follow the findViewById calls above, because initLeftMenu may call
            // changeLocations and its listeners use drawerLayout.
            initLeftMenu();
        }
    }

    private void initLeftMenu() {
        NorneNoRecyclerView leftMenuRecyclerView = (NorneNoRecyclerView) findViewById(R.id.recycler_view_left_drawer);
        leftMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        leftMenuAdapter = new LeftMenuAdapter();

        leftMenuRecyclerView.setAdapter(leftMenuAdapter);
        // A drawer tap closes the drawer, logs an analytics event only for the basket entry, then
        // switches page through goToItem.
        leftMenuAdapter.setListener(item -> {
            drawerLayout.closeDrawers();
            if (item == TYPE_ITEM.BASKET) {
                BasketEvents.goToBasketFromLeftMenu(this);
            }
            goToItem(item);
        });

        // Without a stored district there is no region to load food for, so settings are reset and
        // location choice is opened instead.
        District district = DataBaseHelper.getInstance(this).getSettingsDao().getDistrict();
        if (district == null) {
            changeLocations();
        } else {
            // The header is the only item added here; onStart relies on the count of one to know
            // the food data has not been loaded yet.
            leftMenuAdapter.add(new LeftMenuItem(TYPE_ITEM.HEADER, district.getName(), 0));
            findViewById(R.id.change_location).setOnClickListener(v -> {
                LeftMenuEvents.clickChangeLocation(this);
                changeLocations();
            });

            String phone = district.getPhone();
            // With no phone for the district the call button is hidden rather than left without a
            // listener.
            if (TextUtils.isEmpty(phone)) {
                findViewById(R.id.call_me).setVisibility(View.GONE);
            } else {
                findViewById(R.id.call_me).setOnClickListener(v -> {
                    LeftMenuEvents.clickCallUs(this);
                    callMe(phone);
                });
            }
        }
    }

    private void callMe(String phone) {
        try {
            // ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does not
            // place the call itself.
            Intent callIntent = new Intent(Intent.ACTION_VIEW);
            callIntent.setData(Uri.parse("tel:" + phone));
            startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            CrashlyticsManager.logThrowable(e);
            ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(this, R.string.error_not_call_applications, Snackbar.LENGTH_SHORT);
            SnackBarManagers.show(extendedSnackBar.getSnackBar());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // One item means only the district header is present, so the food data and the drawer
        // entries still need loading.
        if (leftMenuAdapter.getItemCount() == 1) {
            loadItems();
        }
        checkVersionAppIfNeed();
    }

    private void checkVersionAppIfNeed() {
        // The stored time is written only when an update dialog is shown. Example: a dialog shown
        // 25 hours ago is older than the one-day mark, so the server is asked again; one shown 2
        // hours ago skips the check until a day has passed.
        long oneDayAgo = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
        if (SharedPrefUtil.getTimeToShowUpdateDialog(this) < oneDayAgo) {
            checkVersionApp();
        }
    }

    public void checkVersionApp() {
        // The controller calls back into the listener; nothing is done when the server reports no
        // newer version, so no time is stored and the check repeats on the next onStart.
        norneNoController.checkVersionApp(new ErrorLoadListener<VersionAppResponse>(this) {
            @Override
            public void onSuccess(VersionAppResponse answer) {
                if (answer.isExistNewVersion()) {
                    String message = String.format(getString(R.string.error_old_version_app), answer.getVersion());
                    new UpdateAppDialog(MainActivity.this, message, false).show();
                    SharedPrefUtil.setTimeToShowUpdateDialog(MainActivity.this, System.currentTimeMillis());
                }
            }
        });
    }

    private void loadItems() {
        // Clearing the error view here lets a retry after an earlier failure start from a clean
        // state.
        showProgress();
        errorLoadingView.setVisibility(View.GONE);
        norneNoController.getFoodItems(new ErrorLoadListener<FoodItemsResponse>(this) {
            @Override
            public void onFailure(Exception exception) {
                // The base listener's failure handling runs first; only SpiceException failures
                // swap the pager for the error view, while other failures leave the views as they
                // were.
                super.onFailure(exception);
                if (exception instanceof SpiceException) {
                    mainViewPager.setVisibility(View.GONE);
                    errorLoadingView.setVisibility(View.VISIBLE);
                }
                // Progress is hidden on both failure and success, so it cannot stay visible after
                // a finished request.
                hideProgress();
            }

            @Override
            public void onSuccess(FoodItemsResponse answer) {
                refreshData(answer);
                mainViewPager.setVisibility(View.VISIBLE);
                hideProgress();
            }
        });
    }

    private void refreshData(FoodItemsResponse answer) {
        // Data that fails the probe resets settings and returns to location choice instead of
        // building a partial screen.
        if (!checkValidSaveData(answer)) {
            changeLocations();
        } else {
            final String notice = answer.getRegionalSettings().getInfo().getNotice();
            if (!TextUtils.isEmpty(notice)) {
                showNotice(notice);
            }

            LeftMenuManager leftMenuManager = new LeftMenuManager(this, answer.getRegionalSettings().getInfo().getAbout());
            // These entries follow the header from initLeftMenu, giving the drawer its page
            // entries for goToItem to check.
            leftMenuAdapter.addAll(leftMenuManager.getItems());

            MapperCartItemInFood mapperCartItemInFood = new MapperCartItemInFood();
            // Foods are matched against the basket's saved items before the menu is built, so the
            // built pages start from the basket's current state.
            mapperCartItemInFood.savingFoods(answer.getItems(), basket.getItems());

            final MapperIngredientInFood mapperIngredientInFood = new MapperIngredientInFood();
            mapperIngredientInFood.map(answer.getItems(), answer.getIngredients());

            // Each food gets the loaded label that its label id names; a food with no match keeps none.
            Stream.of(answer.getItems()).forEach(food -> Stream.of(answer.getLabels())
                    .filter(label -> label.getId() == food.getLabelId())
                    .findFirst()
                    .ifPresent(food::setLabel));

            final ReformatFoodsInCategoriesManager manager = new ReformatFoodsInCategoriesManager();
            // Groups the prepared foods into categories; the result decides which menu fragment
            // the pager builds.
            final MenuFood menuFood = manager.run(answer.getItems(), answer.getCategories());

            // The pager must exist before goToItem, which moves it to the requested page.
            initViewPager(menuFood);
            goToItem(defaultItemType);

            ShortcutUtils.create(getApplicationContext());
        }
    }

    /**
     * Probes the settings and basket calculations by calling them and discarding their results;
     * only whether one throws NullPointerException matters. Any such throw is logged and reported
     * as invalid.
     */
    private boolean checkValidSaveData(FoodItemsResponse answer) {
        try {
            answer.getRegionalSettings().getInfo().getNotice();
            new DeliveryManager().isNotFreeDelivery(this);
            new DeliveryManager().checkInNotWork(this);
            new SumManager().getTotalPriceWithDeliveryAndDiscount(this, basket);
            return true;
        } catch (NullPointerException e) {
            CrashlyticsManager.logThrowable(e);
            return false;
        }
    }

    private void initViewPager(final MenuFood menuFood) {
        final FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public BaseMainFragment getItem(int position) {
                // Page position equals TYPE_ITEM ordinal, so page order follows the enum
                // declaration and goToItem can use ordinal() as the page index.
                TYPE_ITEM typeItem = TYPE_ITEM.values()[position];
                switch (typeItem) {
                    case MENU:
                        return createMenuFragment(menuFood);
                    case SALE:
                        return SalesFragment.getInstance();
                    case ORDER_HISTORY:
                        return createHistoryFragment();
                    case BASKET:
                        return createBasketFragment();
                    case ABOUT:
                        return AboutFragment.getInstance();
                }
                // Types without a case, such as HEADER, get an empty page so each enum value still
                // has a position.
                return EmptyFragment.getInstance();
            }

            @Override
            public int getCount() {
                return TYPE_ITEM.values().length;
            }
        };

        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The title and data are refreshed from the selected page's fragment each time the
                // page changes. A swipe changes the current page too, so goToItem must know it.
                currentType = TYPE_ITEM.values()[position];
                // The pager's own fragment for the page, added now if the pager has not yet.
                BaseMainFragment mainFragment = (BaseMainFragment) pagerAdapter.instantiateItem(mainViewPager, position);
                // finishUpdate commits the fragment transaction that instantiateItem may have
                // started, so the fragment is attached before its title and data are used.
                pagerAdapter.finishUpdate(mainViewPager);
                MainActivity.this.setTitle(mainFragment.getTitleResId());
                mainFragment.updateData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A limit equal to the page count keeps every page alive, so switching pages does not
        // recreate fragments.
        mainViewPager.setOffscreenPageLimit(TYPE_ITEM.values().length);
        mainViewPager.setAdapter(pagerAdapter);
    }

    private BaseMainFragment createMenuFragment(MenuFood menuFood) {
        BaseMainFragment fragment;

        // A menu fragment already built is reused, so the category data it received the first time
        // is kept for later calls.
        if (baseMenuFragment != null) {
            fragment = baseMenuFragment;
        } else if (menuFood.isExistsParentCategories()) {
            fragment = createParentCategoriesMenuFragment(menuFood);
        } else {
            fragment = createCategoriesFragment(menuFood.getCategories());
        }

        return fragment;
    }

    private BaseMainFragment createParentCategoriesMenuFragment(MenuFood menuFood) {
        baseMenuFragment = ParentCategoriesMenuFragment.getInstance();
        ((ParentCategoriesMenuFragment) baseMenuFragment).setMenuFood(menuFood);
        ((ParentCategoriesMenuFragment) baseMenuFragment)
                .setListenerCategory(category -> {
                    // A category with foods opens the food list; otherwise one with sub-categories
                    // opens another category level; with neither, the tap does nothing.
                    if (category.getFoods() != null) {
                        FoodsMenuActivity.startActivityForResult(this, category, REQUEST_CODE_SUB_MENU);
                    } else if (category.getSubCategories() != null) {
                        CategoriesMenuActivity.startActivityForResult(this, category, REQUEST_CODE_SUB_MENU);
                    }
                });
        // The menu fragment's callback jumps to the basket page.
        baseMenuFragment.setListener(() -> goToItem(TYPE_ITEM.BASKET));
        return baseMenuFragment;
    }

    private BaseMainFragment createCategoriesFragment(List<CategoryFood> categories) {
        baseMenuFragment = CategoriesMenuFragment.getInstance();
        ((CategoriesMenuFragment) baseMenuFragment).setCategoryList(categories);
        baseMenuFragment.setListener(() -> goToItem(TYPE_ITEM.BASKET));
        return baseMenuFragment;
    }

    private BaseMainFragment createHistoryFragment() {
        // A new history fragment is made on each call, with listeners that switch to the menu or
        // basket page.
        HistoryFragment historyFragment = HistoryFragment.getInstance();
        historyFragment.setListener(new HistoryFragment.Listener() {
            @Override
            public void onGoToMenu() {
                goToItem(TYPE_ITEM.MENU);
            }

            @Override
            public void onGoToBasket() {
                goToItem(TYPE_ITEM.BASKET);
            }
        });
        return historyFragment;
    }

    private BaseMainFragment createBasketFragment() {
        // The basket fragment is made once and reused, while its listener is set again on each
        // call.
        if (basketFragment == null) {
            basketFragment = BasketFragment.getInstance();
        }

        basketFragment.setListener(new BasketFragment.Listener() {
            @Override
            public void onGoToPersonalInfo(boolean isPickupModeActive) {
                // Opened for a result; an OK result moves to order history in onActivityResult.
                PersonalInfoActivity.startActivityForResult(MainActivity.this, REQUEST_CODE_PERSONAL_INFO, isPickupModeActive);
            }

            @Override
            public void onGoToMenu() {
                goToItem(TYPE_ITEM.MENU);
            }
        });
        return basketFragment;
    }

    private void goToItem(final TYPE_ITEM typeItem) {
        // Checks the first drawer entry of the given type; if none matches, no entry changes.
        for (int i = 0; i < leftMenuAdapter.getItemCount(); i++) {
            if (leftMenuAdapter.getItem(i).getType() == typeItem) {
                leftMenuAdapter.setItemChecked(i);
                break;
            }
        }

        // Jumping without smooth scroll; the pager's page listener then refreshes title and data
        // for the new page.
        if (typeItem != currentType) {
            mainViewPager.setCurrentItem(typeItem.ordinal(), false);
            currentType = typeItem;
        }
    }

    private void showNotice(String message) {
        ExtendedSnackBar extendedSnackBar = new ExtendedSnackBar(this, message, Snackbar.LENGTH_LONG);
        // The snackbar may cut the notice short, so its action dismisses it and shows the full
        // text in a dialog.
        extendedSnackBar.setAction(R.string.general_showing, v -> {
            extendedSnackBar.dismiss();
            MessageDialog messageDialog = new MessageDialog(v.getContext(), message);
            messageDialog.show();
        });
        SnackBarManagers.show(extendedSnackBar.getSnackBar());
    }

    private void changeLocations() {
        // Settings are reset along with the basket before location choice opens, and this screen
        // is finished so back does not return to stale data.
        norneNoController.resetAllSettings(basket);
        LocationActivity.startActivity(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; leaving the screen is handled only once the drawer is
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            // Leaving with items in the basket needs confirmation, since confirming clears it.
            if (basket.isEmpty()) {
                super.onBackPressed();
            } else {
                showConfirmExitDialog();
            }
        }
    }

    private void showConfirmExitDialog() {
        ConfirmExitDialog dialog = new ConfirmExitDialog(this);
        // Confirming empties the basket and calls onBackPressed again, which now sees an empty
        // basket and leaves normally.
        dialog.setListener(() -> {
            basket.clear();
            onBackPressed();
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Sub-menu screens from both category launches report OK to send the user to the
            // basket page.
            case REQUEST_CODE_SUB_MENU:
                if (resultCode == RESULT_OK) {
                    goToItem(TYPE_ITEM.BASKET);
                }
                break;
            case REQUEST_CODE_PERSONAL_INFO:
                // OK from personal info switches to order history.
                if (resultCode == RESULT_OK) {
                    goToItem(TYPE_ITEM.ORDER_HISTORY);
                }
                break;
            default:
                // Unknown request codes go to the base class unchanged.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }
}
