/*
 * Declares the Retrofit endpoints of the web service; each one is selected by an action query
 * parameter on the root path. GET calls send their arguments as query parameters. The two POST
 * calls send a string body that the caller has already built. Each method returns its parsed
 * response object directly rather than through a callback, so the call blocks the thread that
 * makes it.
 */
package com.norneno.data.ws;

import com.norneno.data.ws.response.FoodItemsResponse;
import com.norneno.data.ws.response.LocationsResponse;
import com.norneno.data.ws.response.OrderHistoryResponse;
import com.norneno.data.ws.response.PickupAddressesResponse;
import com.norneno.data.ws.response.SalesResponse;
import com.norneno.data.ws.response.SendOrderResponse;
import com.norneno.data.ws.response.SendStaticResponse;
import com.norneno.data.ws.response.SendWebOrderResponse;
import com.norneno.data.ws.response.VersionAppResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.TypedString;

public interface API {

    @GET("/?action=check_version_app")
    VersionAppResponse checkVersionApp(
            @Query("current_version_os") String osVersion,
            @Query("current_version_app") String appVersion);

    /**
     * Fetches the catalogue for one branch and district; the timestamp is sent along with the
     * branch and district ids, and the response's own timestamp comes back through
     * BaseResponse.getTimestamp.
     */
    @GET("/?action=get_items")
    FoodItemsResponse getItems(
            @Query("timestamp") long timestamp,
            @Query("branch_id") int branchId,
            @Query("district_id") int districtId);

    @GET("/?action=get_locations")
    LocationsResponse getLocations(
            @Query("timestamp") long timestamp);

    @GET("/?action=get_pickup_addresses")
    PickupAddressesResponse getPickupAddresses(
            @Query("timestamp") long timestamp,
            @Query("branch_id") int branchId);

    @GET("/?action=get_sales")
    SalesResponse getSales(
            @Query("timestamp") long timestamp,
            @Query("branch_id") int branchId);

    /**
     * The TypedString body is sent exactly as given; this interface does no serialization of the
     * order.
     */
    @POST("/?action=send_order")
    SendOrderResponse getSendOrder(
            @Body TypedString data);

    /**
     * Same body contract as send_order, but the reply carries a transaction id instead of an order
     * id.
     */
    @POST("/?action=payment_make_transaction")
    SendWebOrderResponse getSendWebOrder(
            @Body TypedString data);

    @GET("/?action=registration_application")
    SendStaticResponse getSendStatic(
            @Query("branch_id") int branchId,
            @Query("token") String token);

    /**
     * Requests at most limit history entries for the branch, starting relative to the given
     * last_receive_id string.
     */
    @GET("/?action=get_history_orders")
    OrderHistoryResponse getOrderHistory(
            @Query("branch_id") int branchId,
            @Query("limit") int limit,
            @Query("last_receive_id") String lastReceiveId);

}
