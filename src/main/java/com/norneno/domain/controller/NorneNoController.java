/*
 * Gives screens and services one method per server call and hides RoboSpice behind ILoadListener.
 * Every public call goes through runWhenAttached: before the first attach it is queued, and
 * afterwards it runs at once, reading the branch and district ids from SharedPrefUtil at that
 * moment. execute hands the request to the SpiceManager and turns a reply that reports an error
 * into a domain exception. Listeners therefore see onSuccess only for replies without an error.
 * Callers attach before expecting results and detach when they are done.
 */
package com.norneno.domain.controller;

import android.content.Context;
import android.os.Build;

import com.norneno.data.SharedPrefUtil;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.db.dao.SettingsDao;
import com.norneno.data.ws.requests.CheckVersionAppRequest;
import com.norneno.data.ws.requests.FoodItemsRequest;
import com.norneno.data.ws.requests.LocationsRequest;
import com.norneno.data.ws.requests.OrderHistoryRequest;
import com.norneno.data.ws.requests.PickupAddressesRequest;
import com.norneno.data.ws.requests.SalesRequest;
import com.norneno.data.ws.requests.SendOrderRequest;
import com.norneno.data.ws.requests.SendStatisticRequest;
import com.norneno.data.ws.requests.SendWebOrderRequest;
import com.norneno.data.ws.response.BaseResponse;
import com.norneno.data.ws.response.FoodItemsResponse;
import com.norneno.data.ws.response.LocationsResponse;
import com.norneno.data.ws.response.OrderHistoryResponse;
import com.norneno.data.ws.response.PickupAddressesResponse;
import com.norneno.data.ws.response.SalesResponse;
import com.norneno.data.ws.response.SendOrderResponse;
import com.norneno.data.ws.response.SendStaticResponse;
import com.norneno.data.ws.response.SendWebOrderResponse;
import com.norneno.data.ws.response.ServerError;
import com.norneno.data.ws.response.VersionAppResponse;
import com.norneno.data.ws.services.NorneNoSpiceService;
import com.norneno.domain.Basket;
import com.norneno.domain.background.ILoadListener;
import com.norneno.domain.exception.CartNotArrayException;
import com.norneno.domain.exception.ChainNotWorkException;
import com.norneno.domain.exception.ClientExistException;
import com.norneno.domain.exception.ClientNoFoundException;
import com.norneno.domain.exception.DebugErrorException;
import com.norneno.domain.exception.DeprecatedApiException;
import com.norneno.domain.exception.DeviceBlockedException;
import com.norneno.domain.exception.FindItemException;
import com.norneno.domain.exception.FindLocationException;
import com.norneno.domain.exception.InfoDeliveryException;
import com.norneno.domain.exception.UnknownException;
import com.norneno.domain.exception.WorkTimeException;
import com.norneno.domain.utility.CostFormatUtility;
import com.norneno.domain.utility.DomainUtils;
import com.norneno.presentation.utils.ShortcutUtils;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the server calls through a RoboSpice SpiceManager bound to NorneNoSpiceService between
 * attach and detach. RoboSpice delivers every result on the main thread, and only while the
 * controller is attached. A caller on a worker thread may block until its listener fires, as
 * long as the main thread stays free.
 */
public class NorneNoController {

    /**
     * Catalog calls always ask for fresh data.
     */
    private static final long TIMESTAMP = 0;

    /**
     * One manager for the controller's whole life: start in attach and shouldStop in detach bind
     * it to NorneNoSpiceService and release it.
     */
    private final SpiceManager spiceManager = new SpiceManager(NorneNoSpiceService.class);

    /**
     * Calls made before the first attach (an activity's onCreate runs before onStart) wait here
     * and run on attach.
     */
    private final List<Runnable> pendingCalls = new ArrayList<>();

    /**
     * Null until the first attach, and runWhenAttached checks exactly that; detach does not clear
     * it, so calls made after detach run at once instead of being queued.
     */
    private Context context;

    public void attach(Context context) {
        this.context = context;
        // Started before the pending calls run, because each of them may execute a request on this
        // manager.
        spiceManager.start(context);
        // Runs queued calls in the order they were made; the list is cleared only after all of
        // them have run, so a later attach does not repeat them.
        for (Runnable call : pendingCalls) {
            call.run();
        }
        pendingCalls.clear();
    }

    /**
     * Stops the SpiceManager. Results that arrive later are dropped.
     */
    public void detach() {
        // The check makes a detach without an earlier start, or a second detach, do nothing.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    public void clearCache() {
        spiceManager.removeAllDataFromCache();
    }

    /**
     * Forgets the saved location and everything loaded for it: preferences (with the forced
     * location update flag), stored settings, the basket, the cost format and the shortcuts.
     */
    public void resetAllSettings(Basket basket) {
        // Deferred like a server call because every step needs the context that attach supplies.
        runWhenAttached(() -> {
            SharedPrefUtil.clearSetting(context);
            DataBaseHelper.getInstance(context).getSettingsDao().clear();
            basket.clear();
            CostFormatUtility.resetFormat();
            ShortcutUtils.remove(context);
        });
    }

    public void sendStatistic(String pushToken, ILoadListener<SendStaticResponse> listener) {
        // The branch id is read when the call runs, not when sendStatistic is called, so a queued
        // call uses the branch saved by the time attach runs.
        runWhenAttached(() -> execute(
                new SendStatisticRequest(SharedPrefUtil.getBranchId(context), pushToken), listener));
    }

    public void getHistory(int limit, ILoadListener<OrderHistoryResponse> listener) {
        // Asks for the first page by passing null as lastReceiveId.
        getHistory(null, limit, listener);
    }

    public void getHistory(String lastReceiveId, int limit, ILoadListener<OrderHistoryResponse> listener) {
        runWhenAttached(() -> execute(
                new OrderHistoryRequest(SharedPrefUtil.getBranchId(context), limit, lastReceiveId), listener));
    }

    /**
     * On success the regional settings and delivery info of the reply are saved before the
     * listener runs.
     */
    public void getFoodItems(ILoadListener<FoodItemsResponse> listener) {
        runWhenAttached(() -> execute(
                new FoodItemsRequest(TIMESTAMP, SharedPrefUtil.getBranchId(context), SharedPrefUtil.getDistrictId(context)),
                new ILoadListener<FoodItemsResponse>() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Failures pass through unchanged, so nothing is saved when the request
                        // fails or the reply reports an error.
                        listener.onFailure(exception);
                    }

                    @Override
                    public void onSuccess(FoodItemsResponse answer) {
                        // Saving before the listener means a screen that reads settings inside
                        // onSuccess already sees the new regional settings and delivery info.
                        SettingsDao settingsDao = DataBaseHelper.getInstance(context).getSettingsDao();
                        settingsDao.saveRegionalSettings(answer.getRegionalSettings());
                        settingsDao.saveDeliveryInfo(answer.getDeliveryInfo());
                        listener.onSuccess(answer);
                    }
                }));
    }

    public void getLocation(ILoadListener<LocationsResponse> listener) {
        // Reads no saved ids, so it works while no branch or district is saved.
        runWhenAttached(() -> execute(new LocationsRequest(TIMESTAMP), listener));
    }

    public void getSales(ILoadListener<SalesResponse> listener) {
        runWhenAttached(() -> execute(new SalesRequest(TIMESTAMP, SharedPrefUtil.getBranchId(context)), listener));
    }

    public void checkVersionApp(ILoadListener<VersionAppResponse> listener) {
        // Sends Build.VERSION.RELEASE and the app's version code, turned into text with
        // String.valueOf.
        runWhenAttached(() -> execute(new CheckVersionAppRequest(Build.VERSION.RELEASE,
                String.valueOf(DomainUtils.getCurrentAppVersionCode(context))), listener));
    }

    public void sendOrder(String order, ILoadListener<SendOrderResponse> listener) {
        // The order string is sent exactly as given; the caller builds it.
        runWhenAttached(() -> execute(new SendOrderRequest(order), listener));
    }

    public void sendWebOrder(String order, ILoadListener<SendWebOrderResponse> listener) {
        runWhenAttached(() -> execute(new SendWebOrderRequest(order), listener));
    }

    public void getPickupAddresses(ILoadListener<PickupAddressesResponse> listener) {
        runWhenAttached(() -> execute(
                new PickupAddressesRequest(TIMESTAMP, SharedPrefUtil.getBranchId(context)), listener));
    }

    /**
     * Example: a screen that calls getSales in onCreate has the call queued, and attach in onStart
     * then runs it. pendingCalls is a plain ArrayList, so this method and attach must run on one
     * thread.
     */
    private void runWhenAttached(Runnable call) {
        if (context == null) {
            pendingCalls.add(call);
        } else {
            call.run();
        }
    }

    /**
     * A network failure reaches the listener as the SpiceException itself, an error reply as the
     * domain exception its ServerError names.
     */
    private <T extends BaseResponse<?>> void execute(SpiceRequest<T> request, ILoadListener<T> listener) {
        spiceManager.execute(request, new RequestListener<T>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                listener.onFailure(spiceException);
            }

            @Override
            public void onRequestSuccess(T answer) {
                // A reply that parsed but flags an error goes to onFailure, so onSuccess only ever
                // receives replies whose isError is false.
                if (answer.isError()) {
                    listener.onFailure(toDomainException(answer.getError()));
                } else {
                    listener.onSuccess(answer);
                }
            }
        });
    }

    /**
     * Example: ERROR_FIND_DISTRICT and ERROR_FIND_BRANCH both give FindLocationException. A null
     * description gives UnknownException with no text, and any unlisted description gives
     * UnknownException carrying that text.
     */
    private static Exception toDomainException(ServerError error) {
        String description = error.getDescription();
        // Checked before the switch because switching on a null String throws
        // NullPointerException.
        if (description == null) {
            return new UnknownException();
        }
        switch (description) {
            case ServerError.ERROR_WORK_TIME:
                return new WorkTimeException();
            case ServerError.ERROR_DEVICE_BLOCKED:
                return new DeviceBlockedException();
            case ServerError.ERROR_CHAIN_NOT_WORK:
                return new ChainNotWorkException();
            case ServerError.ERROR_DEPRECATED_API:
                return new DeprecatedApiException();
            case ServerError.ERROR_FIND_ITEM:
                return new FindItemException();
            case ServerError.ERROR_FIND_BRANCH:
            case ServerError.ERROR_FIND_DISTRICT:
                return new FindLocationException();
            case ServerError.ERROR_FIND_CLIENT:
                return new ClientNoFoundException();
            case ServerError.ERROR_CLIENT_EXIST:
                return new ClientExistException();
            case ServerError.ERROR_INFO_DELIVERY:
                return new InfoDeliveryException();
            case ServerError.ERROR_CART_NOT_ARRAY:
                return new CartNotArrayException();
            // This whole group becomes one DebugErrorException that keeps the description text,
            // while the specific exceptions above are built without it.
            case ServerError.ERROR_SECRET_KEY:
            case ServerError.ERROR_USE_HTTPS:
            case ServerError.ERROR_DEVICE:
            case ServerError.ERROR_SIGNATURE:
            case ServerError.ERROR_PHP_POST:
            case ServerError.ERROR_SMS_CODE:
            case ServerError.ERROR_FIND_ACTION:
            case ServerError.ERROR_INTERVAL_ACCESS:
            case ServerError.ERROR_SQL:
            case ServerError.ERROR_LIMIT_CONNECTIONS:
            case ServerError.ERROR_SESSION_ID:
                return new DebugErrorException(description);
            default:
                return new UnknownException(description);
        }
    }
}
