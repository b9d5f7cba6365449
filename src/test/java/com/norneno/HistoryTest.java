/*
 * Drives the order-history screens against a local StubServer. Each test first sends its orders
 * through NorneNoController. It then opens MainActivity through the location picker and inspects
 * the history page or the details screen. setUp starts the server and tearDown stops it, so a test
 * sees only the orders it sent itself. The row and total helpers compare a list row's cost text
 * with the total the server recorded for that order.
 */
package com.norneno;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.data.ws.response.SendOrderResponse;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.background.ILoadListener;
import com.norneno.domain.controller.NorneNoController;
import com.norneno.domain.managers.SumManager;
import com.norneno.domain.utility.CostFormatUtility;
import com.norneno.presentation.feature.history.activity.HistoryOrderDetailsActivity;
import com.norneno.presentation.feature.history.adapter.HistoryOrderAdapter;
import com.norneno.presentation.feature.locations.activity.LocationActivity;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.stubserver.StubServer;
import com.norneno.uikit.endlesslist.EndlessAdapterWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Order history, details and reorder. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Contact fields appended to each order in the paging test. The string also closes the whole
     * order JSON, so it must come last in the concatenation.
     */
    private static final String FIELDS = "\"fields\":{\"name\":\"Ann\",\"phone\":\"555\",\"street\":\"Elm\",\"home\":\"7\"}}";

    private StubServer server;

    @Before
    public void setUp() {
        server = TestHost.startServer();
        TestHost.bindSpiceService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sent orders list newest first, a page of getVisibleThreshold() at a time, the next one on scrolling to the end. */
    @Test
    public void historyListsOrdersNewestFirstAndPagesInOnScroll() {
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // Sends 11 orders whose first cart line has count i, so each order has a different total
        // and the rows can be told apart. Order i is the i-th one the server records.
        for (int i = 1; i <= 11; i++) {
            send(location, "{\"info\":{\"branch_id\":1,\"district_id\":11,\"payment_method\":1},\"cart\":[{\"id\":101,\"count\":" + i + "}]," + FIELDS);
        }
        RecyclerView list = page(openMain(location), TYPE_ITEM.ORDER_HISTORY).findViewById(R.id.history_order_list);
        EndlessAdapterWrapper<?, ?> wrapper = (EndlessAdapterWrapper<?, ?>) list.getAdapter();
        TestHost.idleUntil(() -> wrapper.getItemCount() > 0);
        assertEquals(10, wrapper.getVisibleThreshold());
        // The count is already 11 while only one page of 10 orders has loaded, so position 10 is
        // not an order row until the next page arrives.
        assertEquals(11, wrapper.getItemCount());
        // Newest first: row 0 holds order 11, and row 9 holds order 2, the last of the first page.
        assertEquals(total(11), row(list, 0));
        assertEquals(total(2), row(list, 9));
        // Scrolling far past the end asks for the next page, which holds only order 1. The wait
        // that follows lasts until position 10 is bound as an OrderHolder.
        list.scrollBy(0, 100000);
        TestHost.idleUntil(() -> list.findViewHolderForAdapterPosition(10) instanceof HistoryOrderAdapter.OrderHolder);
        assertEquals(total(1), row(list, 10));
        assertEquals(11, wrapper.getItemCount());
    }

    /** No orders shows the empty state, whose button opens the menu page (also after a swipe to history). */
    @Test
    public void noOrdersShowsTheEmptyStateWhoseButtonOpensTheMenu() {
        MainActivity main = openMain(Robolectric.buildActivity(LocationActivity.class).setup().get());
        View page = page(main, TYPE_ITEM.ORDER_HISTORY);
        TestHost.idleUntil(() -> page.findViewById(R.id.empty_view_history).getVisibility() == View.VISIBLE);
        assertNotNull(TestHost.findText(page, "You have no orders yet."));
        TestHost.findText(page, "Go to the menu").performClick();
        // Pager positions follow the TYPE_ITEM enum order, so the menu page sits at MENU's
        // ordinal.
        assertEquals(TYPE_ITEM.MENU.ordinal(), ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
    }

    /** Details show info, foods, ingredients, discounts, total; reorder refills the basket line by line and opens it. */
    @Test
    public void detailsShowTheOrderAndReorderRefillsTheBasket() {
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // One pickup order with three cart lines: food 101 twice with ingredients 1001 and 1004,
        // food 102 once, and food 107 with ingredient 1006.
        send(location, "{\"info\":{\"branch_id\":1,\"district_id\":11,\"pickup_address_id\":2,\"payment_method\":1},"
                + "\"cart\":[{\"id\":101,\"count\":2,\"ingredients\":[{\"id\":1001,\"count\":1},{\"id\":1004,\"count\":1}]},"
                + "{\"id\":102,\"count\":1},{\"id\":107,\"count\":1,\"ingredients\":[{\"id\":1006,\"count\":1}]}],"
                + "\"fields\":{\"name\":\"Ann\",\"phone\":\"555\",\"persons\":\"3\",\"comment\":\"Ring twice\"}}");
        MainActivity main = openMain(location);
        RecyclerView list = page(main, TYPE_ITEM.ORDER_HISTORY).findViewById(R.id.history_order_list);
        TestHost.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts the details screen for a result. Its intent is taken from the
        // shadow and used to build HistoryOrderDetailsActivity by hand.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        HistoryOrderDetailsActivity details = Robolectric.buildActivity(HistoryOrderDetailsActivity.class, forResult.intent).setup().get();
        View root = details.getWindow().getDecorView();
        // Each text must appear somewhere in the details window, and the text itself is the
        // assertion message.
        for (String text : new String[]{"New", "1001", "Lakeside, 17 Mill Lane", "Ann", "555", "Center", "3", "Ring twice",
                "Margherita(30 cm)", "2 \u00D7 300 NLK", "Cheese", "40 NLK", "Thin crust", "Margherita(40 cm)", "420 NLK",
                "Caesar salad", "Olive oil", "5%", "10%", "1096 NLK"}) {
            assertNotNull(text, TestHost.findText(root, text));
        }

        TestHost.tapText(details, "Repeat the order");
        TestHost.idleUntil(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        Basket basket = ((Globals) RuntimeEnvironment.getApplication()).getBasket();
        assertEquals(3, basket.getItems().size());
        // The food-only total of the rebuilt basket is 1290, not the 1096 NLK shown on the details
        // screen. The delta 0 demands an exact match.
        assertEquals(1290, new SumManager().getTotalPriceOnlyFood(basket), 0);
        // The first line, food 101, carries two parameter categories, as many as the ingredients
        // it was sent with.
        assertEquals(2, basket.getItems().get(0).getParameter().getCategories().size());
        // The result is handed back to MainActivity by hand, which then switches its pager to the
        // basket page.
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals(TYPE_ITEM.BASKET.ordinal(), ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        View basketPage = page(main, TYPE_ITEM.BASKET);
        TestHost.idleUntil(() -> TestHost.findText(basketPage, "Margherita(40 cm)") != null);
    }

    /**
     * Formats the server's recorded total the way the app formats costs. orderId is 1-based and
     * assumes the server records orders in send order, so total(11) reads getOrders().get(10).
     */
    private String total(int orderId) {
        double total = server.getOrders().get(orderId - 1).get("total").getAsDouble();
        return CostFormatUtility.getInstance(RuntimeEnvironment.getApplication()).getNewFormatting(total);
    }

    /**
     * Rows that are not laid out have no holder, so the list scrolls to the position and waits
     * before reading the cost text.
     */
    private static String row(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            TestHost.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        }
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.history_item_cost)).getText().toString();
    }

    private static View page(MainActivity main, TYPE_ITEM type) {
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(type.ordinal(), false);
        // The tag follows the format FragmentPagerAdapter gives its fragments, so the page's
        // fragment can be found once the pager has added it.
        String tag = "android:switcher:" + R.id.main_view_pager + ":" + type.ordinal();
        TestHost.idleUntil(() -> main.getFragmentManager().findFragmentByTag(tag) != null);
        return main.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Picks Northland, confirms the dialog that follows, and returns the started MainActivity once
     * its pager is visible.
     */
    private static MainActivity openMain(LocationActivity location) {
        TestHost.tapText(location, "Northland");
        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        MainActivity main = TestHost.startNext(location, MainActivity.class);
        TestHost.idleUntil(() -> main.findViewById(R.id.main_view_pager).getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * Blocks until the order is accepted. A failure callback throws AssertionError, which fails
     * the test.
     */
    private static void send(Activity activity, String order) {
        NorneNoController controller = new NorneNoController();
        controller.attach(activity);
        // A one-element array lets the anonymous listener set a flag that the wait lambda reads,
        // because captured locals must be effectively final.
        boolean[] done = {false};
        controller.sendOrder(order, new ILoadListener<SendOrderResponse>() {
            @Override
            public void onFailure(Exception exception) {
                throw new AssertionError(exception);
            }

            @Override
            public void onSuccess(SendOrderResponse answer) {
                done[0] = true;
            }
        });
        TestHost.idleUntil(() -> done[0]);
        controller.detach();
    }
}
