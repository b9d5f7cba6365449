/*
 * Robolectric tests that drive the real screens from location choice to the menu, the ingredient
 * screen and the basket, then check counts, ingredient summaries, footer sums, dialogs and the
 * next started activity against a stub server. setUp starts the server and binds the spice service
 * before each test, and tearDown stops the server. Each screen is built by hand: next() takes the
 * last intent a screen started, builds that activity and stores its controller in controller.
 * main() copies the main screen's controller into mainController, so a test can pause and resume
 * it and make it reread the basket after a sub-screen closes.
 */
package com.norneno;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.presentation.feature.ingredient.activity.IngredientsActivity;
import com.norneno.presentation.feature.locations.activity.LocationActivity;
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity;
import com.norneno.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 7: choosing ingredients, and the basket. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BasketTest {

    private StubServer server;
    /**
     * Controller of the main screen, set by main() and paused then resumed after every return from
     * a sub-screen.
     */
    private ActivityController<? extends Activity> mainController;
    /**
     * Controller of the activity most recently built by next(), overwritten on every call.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        server = TestHost.startServer();
        TestHost.bindSpiceService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Each select type's rule, from a menu food and from a basket row, reaches the basket.
    @Test
    public void ingredientsFollowEachSelectTypeIntoTheBasket() {
        Activity main = main();
        // Drinks opens its foods directly, so no sub-category is tapped.
        Activity ing = ingredients(sub(main, "Drinks", null), "Cola");
        tap(ing, "Lemon syrup", R.id.ingredient_item_add);
        tap(ing, "Lemon syrup", R.id.counter_plus);
        // Lemon syrup is already at 2, so choosing Cherry syrup in the same screen is refused with
        // a toast; the asserts check that Lemon keeps its count and Cherry stays unchosen.
        tap(ing, "Cherry syrup", R.id.ingredient_item_add);
        assertEquals(ing.getString(R.string.error_choose_one_unlimited), ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(ing, "Lemon syrup", R.id.counter_count));
        assertTrue(in(ing, "Cherry syrup", R.id.ingredient_item_add).isShown());

        ing = ingredients(sub(main, "Salads", null), "Caesar salad");
        tap(ing, "Olive oil", R.id.ingredient_item_add);
        tap(ing, "Olive oil", R.id.counter_plus);
        // One plus on a chosen Olive oil still reads 1, so this group caps the count at one.
        assertEquals("1", text(ing, "Olive oil", R.id.counter_count));

        Activity pizza = sub(main, "Pizza", "Classic pizza");
        ing = ingredients(pizza, "Margherita");
        tap(ing, "Cheese", R.id.ingredient_item_add);
        tap(ing, "Cheese", R.id.counter_plus);
        tap(ing, "Thin crust", R.id.ingredient_item_add);
        // Choosing Thick crust after Thin crust swaps the choice: Thin's add button shows again
        // and Thick holds count 1.
        tap(ing, "Thick crust", R.id.ingredient_item_add);
        assertTrue(in(ing, "Thin crust", R.id.ingredient_item_add).isShown());
        assertEquals("1", text(ing, "Thick crust", R.id.counter_count));

        // Only the pizza screen's result is delivered, yet the next asserts expect all three foods
        // in the basket.
        toBasket(main, pizza);
        assertEquals("2 ingredients for 20.00 NLK", text(main, "Cola(0.5 l)", R.id.basket_item_ingredient));
        assertEquals("1 ingredient for 10.00 NLK", text(main, "Caesar salad", R.id.basket_item_ingredient));
        assertEquals("3 ingredients for 100.00 NLK", text(main, "Margherita(30 cm)", R.id.basket_item_ingredient));
        // The footer sums all three rows, ingredients included.
        assertEquals("730 NLK", footer(main, R.id.footer_basket_sum));

        // Tapping a basket row's ingredient summary reopens the ingredient screen for that row.
        in(main, "Margherita(30 cm)", R.id.basket_item_ingredient).performClick();
        ing = next(main);
        // Cheese goes from 2 to 1, so the summary falls from 3 ingredients for 100.00 to 2 for
        // 60.00; one Cheese costs 40, and the footer drops by the same 40, from 730 to 690.
        tap(ing, "Cheese", R.id.counter_minus);
        ing.finish();
        // Pausing and resuming main is what makes it redraw the basket after the ingredient screen
        // finishes.
        mainController.pause().resume();
        idle();
        assertEquals("2 ingredients for 60.00 NLK", text(main, "Margherita(30 cm)", R.id.basket_item_ingredient));
        assertEquals("690 NLK", footer(main, R.id.footer_basket_sum));
    }

    // Plus/minus to zero removes a row, footer sums, exact minimum opens checkout, clear asks.
    @Test
    public void basketRowsCountToZeroAndClearAfterConfirm() {
        Activity main = main();
        add(main, "Desserts", "Cheesecake");
        add(main, "Drinks", "Cola");
        // Cheesecake goes to 2 while Cola goes from 1 to 0, which removes the Cola row instead of
        // showing a zero.
        tap(main, "Cheesecake", R.id.counter_plus);
        tap(main, "Cola(0.5 l)", R.id.counter_minus);
        assertNull(TestHost.findText(main.getWindow().getDecorView(), "Cola(0.5 l)"));
        assertEquals("2", text(main, "Cheesecake", R.id.counter_count));
        assertEquals("300 NLK", footer(main, R.id.footer_basket_sum));
        assertEquals("100 NLK", footer(main, R.id.footer_basket_dost));
        assertFalse(main.findViewById(R.id.footer_basket_discount_group).isShown());
        // With the discount group hidden, the total is the 300 sum plus 100 delivery.
        assertEquals("400 NLK", footer(main, R.id.footer_basket_total));
        // The 300 basket meets the minimum exactly, so checkout opens with no dialog.
        main.findViewById(R.id.basket_go_to_personal_info).performClick();
        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), checkout.getComponent().getClassName());

        Menu menu = ((Toolbar) main.findViewById(R.id.main_activity_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_basket_clear).isVisible());
        menu.performIdentifierAction(R.id.action_basket_clear, 0);
        // The negative button keeps the basket, so the order button still shows.
        TestHost.tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.findViewById(R.id.basket_go_to_personal_info).isShown());
        menu.performIdentifierAction(R.id.action_basket_clear, 0);
        // The positive button empties the basket: the empty view shows and both the order button
        // and the clear action hide.
        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.findViewById(R.id.empty_view_basket).isShown());
        assertFalse(main.findViewById(R.id.basket_go_to_personal_info).isShown());
        assertFalse(menu.findItem(R.id.action_basket_clear).isVisible());
    }

    // Below the minimum MinSumDialog names what does not count; pickup changes sums and minimum.
    @Test
    public void minimumSumAndPickupDecideTheNextStep() {
        Activity main = main();
        add(main, "Salads", "Caesar salad");
        add(main, "Drinks", "Cola");
        View order = main.findViewById(R.id.basket_go_to_personal_info);
        // Below the minimum the order button opens a dialog instead of a screen.
        order.performClick();
        // The message names Cola as not counting toward the minimum and states how much is
        // missing.
        assertEquals("These do not count toward the minimum order: Cola(0.5 l). Add 91.00 NLK more.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog switches the pager to the menu tab.
        assertEquals(TYPE_ITEM.MENU.ordinal(), ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());

        View pickup = main.findViewById(R.id.footer_basket_pickup_switch);
        pickup.performClick();
        idle();
        assertFalse(main.findViewById(R.id.footer_basket_delivery_group).isShown());
        // In pickup mode the delivery group is hidden and the total has no delivery fee.
        assertEquals("289 NLK", footer(main, R.id.footer_basket_total));
        order.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The checkout intent carries the pickup flag.
        assertTrue(intent.getBooleanExtra("EXTRA_PICKUP_MODE", false));

        tap(main, "Caesar salad", R.id.counter_plus);
        // A second Caesar salad gives a 66 discount and a 454 pickup total, so the food subtotal
        // is 454 + 66 = 520.
        assertEquals("66 NLK", footer(main, R.id.footer_basket_discount));
        assertEquals("454 NLK", footer(main, R.id.footer_basket_total));
        pickup.performClick();
        idle();
        assertEquals("22 NLK", footer(main, R.id.footer_basket_discount));
        assertEquals("100 NLK", footer(main, R.id.footer_basket_dost));
        // Back in delivery mode the same 520 gets only a 22 discount and adds 100 delivery: 520 −
        // 22 + 100 = 598.
        assertEquals("598 NLK", footer(main, R.id.footer_basket_total));
    }

    /**
     * Enters the main screen the way a user would: it picks a location, confirms the dialog and
     * waits until the menu shows Salads, so the categories have loaded from the stub server.
     */
    private Activity main() {
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TestHost.tapText(location, "Northland");
        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Activity main = next(location);
        // Must run right after next(), which has just put main's controller in controller.
        mainController = controller;
        TestHost.idleUntil(() -> TestHost.findText(main.getWindow().getDecorView(), "Salads") != null);
        return main;
    }

    /**
     * Builds the activity that from started last and returns it after one idle.
     * getNextStartedActivity consumes that intent, and if nothing was started it is null and
     * writeToParcel throws NullPointerException.
     */
    private Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        // The intent is written to a Parcel and read back, so the new activity gets an
        // unmarshalled copy and any extra that cannot be parcelled fails here.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        try {
            controller = Robolectric.buildActivity(Class.forName(copy.getComponent().getClassName())
                    .asSubclass(Activity.class), copy).setup();
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded is rethrown unchecked so the test fails at
            // once.
            throw new IllegalStateException(e);
        }
        idle();
        return controller.get();
    }

    /**
     * Taps a category on the main screen and returns the foods screen it opens, after tapping a
     * sub-category there when one is given.
     */
    private Activity sub(Activity main, String category, String subCategory) {
        TestHost.tapText(main, category);
        Activity sub = next(main);
        if (subCategory != null) TestHost.tapText(sub, subCategory);
        return sub;
    }

    /**
     * Sets the food's count with one plus, opens its ingredient screen and checks that it really
     * is IngredientsActivity.
     */
    private Activity ingredients(Activity sub, String food) {
        tap(sub, food, R.id.counter_plus);
        tap(sub, food, R.id.food_item_ingredients);
        Activity ing = next(sub);
        assertTrue(ing instanceof IngredientsActivity);
        return ing;
    }

    private void add(Activity main, String category, String food) {
        Activity sub = sub(main, category, null);
        tap(sub, food, R.id.counter_plus);
        toBasket(main, sub);
    }

    /**
     * Taps the to-basket button, then hands main a RESULT_OK result by hand, with the sub-screen's
     * own intent as the request, and pauses and resumes main so the basket redraws.
     */
    private void toBasket(Activity main, Activity sub) {
        sub.findViewById(R.id.fab_to_basket).performClick();
        shadowOf(main).receiveResult(sub.getIntent(), Activity.RESULT_OK, null);
        mainController.pause().resume();
        idle();
    }

    /**
     * Finds the view with the given id in the row that shows text: it waits for the text to
     * appear, then walks up the parents until one contains the id. The id must exist in some
     * ancestor of the text, or the walk climbs past the decor view.
     */
    private View in(Activity activity, String text, int id) {
        View root = activity.getWindow().getDecorView();
        TestHost.idleUntil(() -> TestHost.findText(root, text) != null);
        View view = TestHost.findText(root, text);
        while (view.findViewById(id) == null) view = (View) view.getParent();
        return view.findViewById(id);
    }

    private String text(Activity activity, String row, int id) {
        return ((TextView) in(activity, row, id)).getText().toString();
    }

    private String footer(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Clicks and then idles, so results of the click, such as toasts, dialogs and redraws, are
     * ready for the next assert.
     */
    private void tap(Activity activity, String row, int id) {
        in(activity, row, id).performClick();
        idle();
    }

    private void idle() {
        // Runs every main-looper task due within one second of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
