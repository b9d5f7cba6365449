/*
 * Robolectric tests that take an order of Greek salad from location choice to PersonalInfoActivity
 * and send it to a stub server. They then check the stored order JSON, the dialogs that follow and
 * the screen the app ends on. checkout() builds each screen by hand and keeps the main screen and
 * the checkout screen's controller, so a test can later deliver a result to main or recreate
 * checkout. Fields are found by their hint text with a depth-first search, and waitDialog idles
 * until the latest dialog shows a given message. tearDown restores the default locale, because one
 * test switches to Turkish.
 */
package com.norneno;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.managers.SumManager;
import com.norneno.presentation.feature.locations.activity.LocationActivity;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.presentation.feature.menu.activity.FoodsMenuActivity;
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity;
import com.norneno.presentation.feature.personalinfo.view.NorneNoWebView;
import com.norneno.presentation.feature.personalinfo.view.PreOrderView;
import com.norneno.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check out — delivery or pickup, cash or web payment. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private StubServer server;
    /**
     * Set by checkout() and used afterwards to deliver the checkout result back to the main
     * screen.
     */
    private MainActivity main;
    /**
     * Kept so the web payment test can recreate the checkout screen.
     */
    private ActivityController<PersonalInfoActivity> personalController;

    @Before
    public void setUp() {
        server = TestHost.startServer();
        TestHost.bindSpiceService();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the Turkish locale never leaks into later tests in the
        // same JVM.
        Locale.setDefault(Locale.US);
        server.stop();
    }

    /** Cash delivery: the order reaches the server as the basket holds it, field names unharmed by a Turkish locale; success clears the basket and opens history. */
    @Test
    public void cashDeliveryOrderIsStoredAndClearsTheBasket() {
        // Turkish case rules treat dotted and dotless i differently, so any case conversion of
        // JSON keys such as payment_method would break them under this locale.
        Locale.setDefault(new Locale("tr", "TR"));
        PersonalInfoActivity personal = checkout(false);
        Basket basket = ((Globals) personal.getApplication()).getBasket();
        // The expected total is computed by SumManager from the same basket before sending, with
        // false for delivery rather than pickup.
        double total = new SumManager().getTotalPriceWithDeliveryAndDiscount(personal, basket, false);
        fillContacts(personal);
        field(personal, "Street*").setText("Quay");
        field(personal, "House*").setText("7");
        field(personal, "Change from").setText("500");
        field(personal, "E-mail").setText("ann@example.com");
        TestHost.tapText(personal, "Send order");
        waitDialog("Your order has been sent.");

        JsonObject order = server.getOrders().get(0);
        assertEquals("500", order.get("change").getAsString());
        assertEquals("Ann", order.get("name").getAsString());
        assertEquals("555", order.get("phone").getAsString());
        assertEquals("Quay", order.get("street").getAsString());
        assertEquals("ann@example.com", order.get("email").getAsString());
        assertEquals("Cash", order.get("payment_method").getAsString());
        assertEquals("delivery", order.get("delivery_method").getAsString());
        // The first cart item is the salad; its count of 2 comes from the two plus taps in
        // checkout().
        JsonObject item = order.getAsJsonObject("cart").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(108, item.get("id").getAsInt());
        assertEquals(2, item.get("count").getAsInt());
        assertEquals(total, order.get("total").getAsDouble(), 0.001);
        // The basket is still full after sending and empties only once the success dialog is
        // confirmed.
        assertFalse(basket.isEmpty());

        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(basket.isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(personal).getResultCode());
        assertTrue(personal.isFinishing());
        // Robolectric does not return the result to main by itself, so it is delivered here; the
        // asserts then expect the order history tab.
        shadowOf(main).receiveResult(new Intent(main, PersonalInfoActivity.class), Activity.RESULT_OK, null);
        assertEquals(TYPE_ITEM.ORDER_HISTORY.ordinal(), ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
    }

    /** Validation: an empty required field shows the error and sends nothing. */
    @Test
    public void emptyRequiredFieldShowsTheErrorAndSendsNothing() {
        PersonalInfoActivity personal = checkout(false);
        fillContacts(personal);
        field(personal, "Street*").setText("Quay");
        // House is left empty while the other required fields are filled, so exactly one required
        // field is missing.
        field(personal, "House*").setText("");
        TestHost.tapText(personal, "Send order");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestHost.idleUntil(() -> TestHost.findText(personal.getWindow().getDecorView(), "Please fill in the required fields.") != null);
        // Failed validation must not reach the server at all.
        assertTrue(server.getOrders().isEmpty());
    }

    /** Pickup with pre-order: the addresses load, the chosen one and the pre-order time are sent, address fields left out. */
    @Test
    public void pickupSendsTheChosenAddressAndPreOrderTime() {
        PersonalInfoActivity personal = checkout(true);
        Spinner spinner = personal.findViewById(R.id.pickup_address_spinner);
        // The pickup addresses load from the server, so the test waits until the spinner has both
        // entries before choosing one.
        TestHost.idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2);
        spinner.setSelection(1);
        // In pickup mode the street field is not in the form at all.
        assertNull(findField(personal.getWindow().getDecorView(), "Street*"));
        fillContacts(personal);
        personal.findViewById(R.id.pre_order_switch).performClick();
        PreOrderView preOrder = (PreOrderView) personal.findViewById(R.id.pre_order_switch).getParent();
        // The expected pre-order time is formatted from the pre-order view's own current date and
        // time, in the pattern the request should carry.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(preOrder.getCurrentDateTime().getTime());
        TestHost.tapText(personal, "Send order");
        waitDialog("Your order has been sent.");

        JsonObject order = server.getOrders().get(0);
        assertEquals(time, order.get("date_preorder").getAsString());
        assertEquals("pickup", order.get("delivery_method").getAsString());
        // The address of spinner entry 1 is the one sent.
        assertEquals("Lakeside, 17 Mill Lane", order.get("pickup_address").getAsString());
    }

    /** Web payment: a transaction is made, and the payment page, rebuilt by a rotation, completes the order on the success back URL. */
    @Test
    public void webPaymentCompletesOnTheSuccessBackUrl() throws Exception {
        PersonalInfoActivity personal = checkout(false);
        fillContacts(personal);
        field(personal, "Street*").setText("Quay");
        field(personal, "House*").setText("7");
        ((Spinner) personal.findViewById(R.id.payment_spinner)).setSelection(2);
        TestHost.idleUntil(() -> ((View) field(personal, "Change from").getParent()).getVisibility() == View.GONE);
        TestHost.tapText(personal, "Send order");
        // The payment dialog is found by its fragment tag, which is the dialog's class name.
        TestHost.idleUntil(() -> personal.getFragmentManager().findFragmentByTag(
                "com.norneno.presentation.feature.personalinfo.dialog.OrderWebViewDialog") != null);
        JsonObject order = server.getOrders().get(0);
        // The order is stored unpaid before the payment page is used.
        assertFalse(order.get("paid").getAsBoolean());
        String page = server.getUrl() + "/payments/?transaction_id=" + order.get("transaction_id").getAsInt();

        // Recreating the screen checks that the payment dialog comes back and loads the
        // transaction's page again.
        personalController.recreate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NorneNoWebView webView = dialog.findViewById(R.id.payment_d3s_view);
        TestHost.idleUntil(() -> page.equals(shadowOf(webView).getLastLoadedUrl()));
        // The stub server's payment page answers with a redirect; redirects are not followed, so
        // the Location header holds the back URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        String target = connection.getHeaderField("Location");
        connection.disconnect();
        // The back URL is handed to the WebViewClient as a navigation, and it must take it over
        // (return true) rather than load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, target));
        waitDialog("Your order has been sent.");
        assertTrue(server.getOrders().get(0).get("paid").getAsBoolean());
        // Success marks the order paid and dismisses the payment dialog.
        assertFalse(dialog.isShowing());
    }

    /** Network failure: a server that is down offers ResendingDialog, which sends the same order again. */
    @Test
    public void downServerOffersResending() {
        PersonalInfoActivity personal = checkout(false);
        fillContacts(personal);
        field(personal, "Street*").setText("Quay");
        field(personal, "House*").setText("7");
        // The port is remembered so the restarted server listens at the address the app already
        // uses.
        int port = server.getPort();
        server.stop();
        TestHost.tapText(personal, "Send order");
        // With the server stopped the send fails, and the resend dialog must appear.
        waitDialog("The order could not be sent. Send it again?");
        server = StubServer.start(port);
        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitDialog("Your order has been sent.");
        // The resent order is the one filled in before the failure.
        assertEquals("Quay", server.getOrders().get(0).get("street").getAsString());
    }

    /**
     * Builds the screens from location to checkout by hand and returns the checkout screen, with
     * two Greek salads in the basket and pickup mode chosen when pickup is true.
     */
    private PersonalInfoActivity checkout(boolean pickup) {
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TestHost.tapText(location, "Northland");
        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        main = TestHost.startNext(location, MainActivity.class);
        TestHost.tapText(main, "Salads");
        // The same intent is later passed to receiveResult, so main receives the result for the
        // request it made.
        Intent foods = shadowOf(main).getNextStartedActivityForResult().intent;
        FoodsMenuActivity menu = Robolectric.buildActivity(FoodsMenuActivity.class, foods).setup().get();
        View row = TestHost.findText(menu.getWindow().getDecorView(), "Greek salad");
        while (row.findViewById(R.id.counter_plus) == null) row = (View) row.getParent();
        row.findViewById(R.id.counter_plus).performClick();
        row.findViewById(R.id.counter_plus).performClick();
        menu.findViewById(R.id.fab_to_basket).performClick();
        shadowOf(main).receiveResult(foods, Activity.RESULT_OK, null);
        TestHost.idleUntil(() -> true);
        // After the result, main must show the basket tab.
        assertEquals(TYPE_ITEM.BASKET.ordinal(), ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        // Pickup is switched on before ordering, so the checkout intent carries it.
        if (pickup) main.findViewById(R.id.footer_basket_pickup_switch).performClick();
        TestHost.tapText(main, "Place the order");
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        personalController = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup();
        return personalController.get();
    }

    private static void fillContacts(Activity activity) {
        field(activity, "Name*").setText("Ann");
        field(activity, "Mobile phone*").setText("555");
    }

    private static EditText field(Activity activity, String hint) {
        return findField(activity.getWindow().getDecorView(), hint);
    }

    /**
     * Depth-first search that returns the first EditText, in child order, whose hint matches, or
     * null when none does.
     */
    private static EditText findField(View view, String hint) {
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findField(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Idles until the latest dialog is showing and contains message; an earlier dialog that shows
     * the message does not count.
     */
    private static void waitDialog(String message) {
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null);
    }
}
