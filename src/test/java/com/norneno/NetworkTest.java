/*
 * Checks which dialog each server error or failure brings and what confirming it does. Most tests
 * use the local StubServer; one replaces it with a plain HttpServer on the same port that answers
 * with chosen error texts. Outcomes are recorded as a started activity's class or action,
 * "cleared" for an emptied basket, or "finished" for a finishing activity. Started services are
 * only recorded by Robolectric, so runUpdateService builds and runs UpdateDataService explicitly.
 */
package com.norneno;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.norneno.data.SharedPrefUtil;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.ws.NetworkUtility;
import com.norneno.data.ws.response.SendOrderResponse;
import com.norneno.data.ws.services.UpdateDataService;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.domain.controller.NorneNoController;
import com.norneno.presentation.feature.locations.activity.LocationActivity;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.presentation.feature.menu.activity.FoodsMenuActivity;
import com.norneno.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server errors, a server that is down, the background refresh and the statistics. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Dialog text for a city or district the server no longer serves, expected by three cases.
     */
    private static final String LOCATION_GONE = "Your city or district is no longer served.";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * addFood puts one line in this basket, so a case that empties it can be told apart.
     */
    private final Basket basket = ((Globals) app).getBasket();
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

    // A get_items call for a district the server does not know shows the dialog; OK lets the user choose again.
    @Test
    public void unknownDistrictOnTheMainScreenLeadsBackToTheLocationChoice() {
        LocationActivity location = chooseNorthland();
        // Replaces the district saved by the Northland choice with 12, which the server does not
        // know.
        SharedPrefUtil.saveDistrictId(app, 12);
        // Sets the update-dialog time to now before MainActivity starts. confirm reads only the
        // latest dialog, and that must be the location one.
        SharedPrefUtil.setTimeToShowUpdateDialog(app, System.currentTimeMillis());
        MainActivity main = TestHost.startNext(location, MainActivity.class);
        confirm(LOCATION_GONE);
        assertLocationChoiceOpens(main);
    }

    // Each error group the stand-in sends for an order reaches its dialog and action.
    @Test
    public void orderErrorRepliesShowTheirDialogs() {
        // Each case is {order JSON written with single quotes, expected dialog text, expected
        // outcome}. For example, "{}" must bring "Server error: NO OR WRONG PHP POST" and finish
        // the host.
        String[][] cases = {
                {"{'info':{'branch_id':1,'district_id':11},'cart':{}}", "The basket could not be read by the server.", "cleared"},
                {"{'info':{'branch_id':1,'district_id':11},'cart':[{'id':9}]}", "Some food in the basket is no longer sold.", "cleared"},
                {"{'info':{'branch_id':9}}", LOCATION_GONE, LocationActivity.class.getName()},
                {"{'info':{'branch_id':1,'district_id':11,'payment_id':1},'cart':[]}",
                        "No delivery information for branch -1, district -1.", MainActivity.class.getName()},
                {"{}", "Server error: NO OR WRONG PHP POST", "finished"},
                {"{'info':{'branch_id':2,'district_id':22,'payment_id':1},'cart':[],'fields':{'name':'A','phone':'1',"
                        + "'street':'S','home':'1'}}", "The shop does not take orders at this time.", "finished"}};
        for (String[] c : cases) {
            LocationActivity host = Robolectric.buildActivity(LocationActivity.class).setup().get();
            NorneNoController controller = new NorneNoController();
            controller.attach(host);
            addFood();
            // Single quotes become double quotes, giving valid JSON. ErrorLoadListener on the host
            // raises the dialog, so onSuccess stays empty.
            controller.sendOrder(c[0].replace('\'', '"'), new ErrorLoadListener<SendOrderResponse>(host) {
                @Override
                public void onSuccess(SendOrderResponse answer) {
                }
            });
            confirm(c[1]);
            Intent next = shadowOf(host).getNextStartedActivity();
            // The outcome is the started activity's class if there is one. Otherwise it is
            // "cleared" if the basket is empty, "finished" if the host is finishing, and "" if
            // neither. The dialog text labels a failing case.
            assertEquals(c[1], c[2], next != null ? next.getComponent().getClassName()
                    : basket.isEmpty() ? "cleared" : host.isFinishing() ? "finished" : "");
            // Empties the basket so each case starts from the single line addFood adds.
            basket.clear();
        }
    }

    // Error texts the stand-in never sends map to their dialogs and actions.
    @Test
    public void otherErrorTextsShowTheirDialogs() throws IOException {
        server.stop();
        String[] reply = new String[1];
        // Binds to the port the stopped StubServer used, so the app's requests reach the crafted
        // replies.
        HttpServer crafted = HttpServer.create(new InetSocketAddress("127.0.0.1", server.getPort()), 0);
        crafted.createContext("/", exchange -> {
            // Every reply is error code 9 with reply[0] as its description. The text is inserted
            // unescaped, so it must contain no quote or backslash. An array is used so the handler
            // sees each new case's text.
            byte[] body = ("{\"error\":{\"code\":9,\"description\":\"" + reply[0] + "\"}}").getBytes("UTF-8");
            // Sends status 200 with the exact body length before writing the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        crafted.start();
        try {
            String[][] cases = {
                    {"DEVICE IN BLACK LIST", "User 0 is blocked.", "finished"},
                    {"CHAIN DOES NOT WORK", "The service is not working now.", "finished"},
                    {"CLIENT NOT FOUND", "The client was not found.", "finished"},
                    {"SOMETHING ELSE", "Unknown error.", "finished"},
                    {"CLIENT ALREADY EXIST", "This client already exists.", MainActivity.class.getName()},
                    {"DEPRECATED API", "This version of the app is no longer supported. Please update it.",
                            Intent.ACTION_VIEW}};
            // Each case is {description sent, expected dialog text, expected outcome}. For
            // example, "DEPRECATED API" must lead to an ACTION_VIEW intent that has no component.
            for (String[] c : cases) {
                reply[0] = c[0];
                // The new activity's first load reaches the crafted server and gets that case's
                // error.
                LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
                confirm(c[1]);
                Intent next = shadowOf(activity).getNextStartedActivity();
                // When nothing was started, the outcome is "finished" or "". When the intent has
                // no component, it is the intent's action; otherwise it is the target class.
                assertEquals(c[0], c[2], next == null ? (activity.isFinishing() ? "finished" : "")
                        : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
            }
        } finally {
            // Stopped in finally with no delay, so the port is freed even when an assertion fails.
            crafted.stop(0);
        }
    }

    // A server that is down gives a SpiceException: the location screen's error view, no dialog.
    @Test
    public void serverDownShowsTheLocationErrorView() {
        server.stop();
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TestHost.idleUntil(() -> activity.findViewById(R.id.error_loading_location).getVisibility() == View.VISIBLE);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // The statistics started with the location choice save the client id the server gives.
    @Test
    public void statisticsSaveTheClientId() {
        chooseNorthland();
        // The Northland choice only recorded the statistics start; running it makes the request
        // whose reply carries client id 1.
        runUpdateService();
        // The id reads 0 until the statistics reply has been saved.
        TestHost.idleUntil(() -> SharedPrefUtil.getUserId(app) != 0);
        assertEquals(1, SharedPrefUtil.getUserId(app));
    }

    // A refresh without the saved district makes the next screen reset and open the location choice.
    @Test
    public void staleLocationSendsTheNextScreenToTheLocationChoice() {
        LocationActivity location = chooseNorthland();
        MainActivity main = TestHost.startNext(location, MainActivity.class);
        TestHost.idleUntil(() -> TestHost.findText(main.getWindow().getDecorView(), "Salads") != null);
        addFood();
        SharedPrefUtil.saveDistrictId(app, 12);
        // Clears earlier starts so that runUpdateService runs only the refresh started next.
        shadowOf(app).clearStartedServices();
        UpdateDataService.startRefreshLocation(app);
        runUpdateService();
        // The refresh does not find district 12 and sets the force-update flag.
        TestHost.idleUntil(() -> SharedPrefUtil.isNeedForceUpdateLocation(app));

        TestHost.tapText(main, "Salads");
        // The tap starts FoodsMenuActivity for a result, and building it with that intent shows
        // how the next screen handles the flag.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        FoodsMenuActivity foods = Robolectric.buildActivity(FoodsMenuActivity.class, intent).setup().get();
        assertEquals("Your location is no longer served. Please choose it again.", ShadowToast.getTextOfLatestToast());
        assertTrue(foods.isFinishing());
        assertTrue(basket.isEmpty());
        // Acting on the flag also resets it.
        assertFalse(SharedPrefUtil.isNeedForceUpdateLocation(app));
        assertLocationChoiceOpens(foods);
    }

    /**
     * Picks Northland and confirms. This leaves the MainActivity start and the UpdateDataService
     * starts pending in the shadows.
     */
    private LocationActivity chooseNorthland() {
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TestHost.tapText(location, "Northland");
        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        return location;
    }

    /**
     * The started LocationActivity must stay open and list Northland again.
     */
    private void assertLocationChoiceOpens(Activity from) {
        LocationActivity again = TestHost.startNext(from, LocationActivity.class);
        assertFalse(again.isFinishing());
        TestHost.idleUntil(() -> TestHost.findText(again.getWindow().getDecorView(), "Northland") != null);
    }

    /**
     * Adds one Water line with parameter 111 and count 1, parsed with the app's default Gson.
     */
    private void addFood() {
        basket.addFoodItem(NetworkUtility.getDefaultGson().fromJson(
                "{\"name\":\"Water\",\"parameters\":[{\"parameter_id\":111,\"count\":1}]}", Food.class));
    }

    /**
     * Builds the service with each recorded UpdateDataService intent and calls startCommand with
     * flags 0 and start id 1. Intents that were started earlier and not cleared run again.
     */
    private void runUpdateService() {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(UpdateDataService.class.getName())) {
                Robolectric.buildService(UpdateDataService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Only the latest dialog counts: it must be showing and contain the message before its
     * positive button is pressed.
     */
    private void confirm(String message) {
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null);
        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
    }
}
