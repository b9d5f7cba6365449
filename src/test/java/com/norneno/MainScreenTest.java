/*
 * Drives MainActivity and the menu screens it starts, against the local StubServer. The main thing
 * checked is the app's shared Basket from Globals. openMain taps the given names on the location
 * picker and returns the started MainActivity. plus and row find a food row by its name and press
 * its plus button, and dialogWith and tap find and answer shown dialogs. Screens started for a
 * result are built by hand through startForResult, and their results reach MainActivity through
 * receiveResult.
 */
package com.norneno;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norneno.data.SettingsPrefs;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.presentation.base.view.CostTextView;
import com.norneno.presentation.feature.locations.activity.LocationActivity;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.presentation.feature.menu.activity.CategoriesMenuActivity;
import com.norneno.presentation.feature.menu.activity.FoodsMenuActivity;
import com.norneno.presentation.feature.menu.view.FoodItemView;
import com.norneno.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4, 6, 10: the main screen, the menu, the sales and the about page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private StubServer server;
    /**
     * The application-wide basket, which every plus, exit or location change in these tests
     * changes.
     */
    private Basket basket;

    @Before
    public void setUp() {
        server = TestHost.startServer();
        TestHost.bindSpiceService();
        basket = ((Globals) RuntimeEnvironment.getApplication()).getBasket();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Update dialog, drawer per LeftMenuManager, plus fills the basket and footer, a picked size, back asks to exit.
    @Test
    public void mainScreenLoadsMenuAndDrawerAndPlusFillsBasket() {
        MainActivity main = openMain("Southland", "Hillside");
        // The update notice only has to be among the shown dialogs; it is left unanswered.
        dialogWith("A new version 1.1 of the app is available.");
        TestHost.idleUntil(() -> TestHost.findText(main.getWindow().getDecorView(), "Delivery is free in Hilltop.") != null);
        View drawer = main.findViewById(R.id.recycler_view_left_drawer);
        // Each drawer row must be present, and the row name is the assertion message.
        for (String row : new String[]{"Hilltop", "Menu", "Sales", "Order history", "Basket", "About"}) {
            assertNotNull(row, TestHost.findText(drawer, row));
        }
        assertEquals(TYPE_ITEM.MENU.ordinal(), ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());

        TestHost.tapText(main, "Soups");
        plus(main, "Tomato soup");
        assertEquals(1, basket.getItems().size());
        assertEquals(1, basket.getItems().get(0).getParameter().getCount());
        // Advances the main looper clock by one second, so anything posted with a delay up to that
        // long has run before the footer is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CostTextView footer = main.findViewById(R.id.menu_footer_text);
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_footer).getVisibility());
        // Tomato soup costs 150, and the footer shows the same amount in its text.
        assertEquals(150, footer.getCost(), 0);
        assertTrue(footer.getText().toString().contains("150"));

        TestHost.tapText(main, "Soups");
        TestHost.tapText(main, "Pies");
        // "1 slice" opens the size choice. Clicking list position 1 picks the second size, which
        // the new basket line records as parameter 304.
        TestHost.tapText(main, "1 slice");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        plus(main, "Apple pie");
        assertEquals(304, basket.getItems().get(1).getParameter().getParameterId());

        // Back asks before leaving; confirming empties the basket and finishes the activity.
        main.onBackPressed();
        tap(dialogWith(main.getString(R.string.confirm_exit_message)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(basket.isEmpty());
        assertTrue(main.isFinishing());
    }

    // Nested menu opens the sub-categories (its toolbar kept through a rotation) with each food's label, its plus reaches the basket, RESULT_OK opens the basket; sales; about; call us; change location.
    @Test
    public void nestedMenuSalesAndAbout() {
        MainActivity main = openMain("Southland", "Harbor", "Old Town");
        TestHost.tapText(main, "Burgers");
        // recreate() rebuilds the sub-category screen as a configuration change would; the toolbar
        // must still show "Burgers".
        Activity sub = startForResult(main, CategoriesMenuActivity.class).recreate().get();
        Toolbar toolbar = sub.findViewById(R.id.categories_menu_toolbar);
        assertTrue(toolbar.getVisibility() == View.VISIBLE && "Burgers".contentEquals(toolbar.getTitle()));
        TestHost.tapText(sub, "Beef burgers");
        // The label appears only on labelled foods: Classic burger shows "Best seller", while
        // Cheeseburger's label is gone.
        TextView label = row(sub, "Classic burger").findViewById(R.id.food_item_label);
        assertTrue(label.getVisibility() == View.VISIBLE && "Best seller".contentEquals(label.getText()));
        assertEquals(View.GONE, row(sub, "Cheeseburger").findViewById(R.id.food_item_label).getVisibility());
        plus(sub, "Classic burger");
        assertEquals(1, basket.getItems().size());
        // The basket button finishes the screen with RESULT_OK. Passing that result to
        // MainActivity opens its basket page.
        sub.findViewById(R.id.fab_to_basket).performClick();
        assertTrue(sub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        shadowOf(main).receiveResult(sub.getIntent(), Activity.RESULT_OK, null);
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        assertEquals(TYPE_ITEM.BASKET.ordinal(), pager.getCurrentItem());

        // Drawer rows switch the pager, and the activity title follows the page.
        drawerTap(main, "Sales");
        assertEquals(TYPE_ITEM.SALE.ordinal(), pager.getCurrentItem());
        assertEquals("Sales", main.getTitle().toString());
        TestHost.idleUntil(() -> TestHost.findText(main.getWindow().getDecorView(), "Burger combo") != null);
        assertNotNull(TestHost.findText(main.getWindow().getDecorView(), "Pickup saves"));

        drawerTap(main, "About");
        assertEquals(TYPE_ITEM.ABOUT.ordinal(), pager.getCurrentItem());
        assertTrue(((TextView) main.findViewById(R.id.about_text)).getText().toString().startsWith("Harbor Grill"));

        drawerTap(main, "Call us");
        // Call us starts an intent whose data is the shop's tel: URI.
        assertEquals("tel:+200021", shadowOf(main).getNextStartedActivity().getDataString());
        // Changing location sets the saved district to -1, empties the basket and starts
        // LocationActivity again.
        drawerTap(main, "Change location");
        assertEquals(-1, SharedPrefUtil.getDistrictId(main));
        assertTrue(basket.isEmpty());
        LocationActivity location = TestHost.startNext(main, LocationActivity.class);
        TestHost.idleUntil(() -> TestHost.findText(location.getWindow().getDecorView(), "Northland") != null);
    }

    // A closed shop refuses plus with a snackbar until the offered pre-order is accepted.
    @Test
    public void closedShopRefusesPlusUntilPreOrder() {
        MainActivity main = openMain("Southland", "Harbor", "Port");
        // Port is closed, so MainActivity offers a pre-order at once, and the foods screen offers
        // it again.
        dialogWith(main.getString(R.string.dialog_close_and_enable_pre_order));
        TestHost.tapText(main, "Sides");
        Activity sub = startForResult(main, FoodsMenuActivity.class).get();
        Dialog offer = dialogWith(main.getString(R.string.dialog_close_and_enable_pre_order));
        // While the offer is open, plus adds nothing and shows the shop-closed error text instead.
        plus(sub, "Fries");
        assertTrue(basket.isEmpty());
        assertNotNull(TestHost.findText(sub.getWindow().getDecorView(), sub.getString(R.string.error_shop_closed)));

        // Accepting turns on pre-order mode, after which the same plus reaches the basket.
        tap(offer, DialogInterface.BUTTON_POSITIVE);
        assertTrue(SettingsPrefs.isPreOrderMode(sub));
        plus(sub, "Fries");
        assertEquals(1, basket.getItems().size());
    }

    /**
     * Taps each name in order on a fresh LocationActivity, then confirms the dialog. The names
     * must lead to a complete choice, or no MainActivity is started.
     */
    private MainActivity openMain(String... taps) {
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        for (String text : taps) TestHost.tapText(location, text);
        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        MainActivity main = TestHost.startNext(location, MainActivity.class);
        TestHost.idleUntil(() -> main.findViewById(R.id.main_view_pager).getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * Opens the drawer without animation so its rows can be tapped at once.
     */
    private static void drawerTap(MainActivity main, String text) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        TestHost.tapText(main, text);
    }

    /**
     * Takes the pending startActivityForResult intent from the from activity and checks that it
     * targets cls. It then sets up cls with that intent and runs queued main-looper work. Each
     * call consumes one pending start.
     */
    private <T extends Activity> ActivityController<T> startForResult(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void plus(Activity activity, String food) {
        row(activity, food).findViewById(R.id.counter_plus).performClick();
        // Runs the work posted by the click, such as the basket update, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks up from the view that shows the food's name to its enclosing FoodItemView, so the name
     * must be shown inside one.
     */
    private static View row(Activity activity, String food) {
        View view = TestHost.findText(activity.getWindow().getDecorView(), food);
        while (!(view instanceof FoodItemView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Waits until a showing dialog contains the text, then returns it. If several match, the last
     * one in the shown list wins.
     */
    private static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        TestHost.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && TestHost.findText(dialog.getWindow().getDecorView(), text) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Works only for support AlertDialogs. The main looper is idled afterwards so the button's
     * effects have landed before the next check.
     */
    private static void tap(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
