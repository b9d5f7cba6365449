package com.norneno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's server, which cannot be had: a small working replacement written from the
 * app's callers (com.norneno.data.ws.API, the replies in data/ws/response and the DTOs they are
 * read into, and OrderManager's order JSON). It is no copy of any real server.
 * <p>
 * Every call is "/?action=NAME" (GET query parameters, or a POST body holding the order JSON) and is
 * answered with HTTP 200 and the BaseResponse envelope: {"data": ..., "timestamp": "..."} on
 * success, {"error": {"code": N, "description": "..."}, "timestamp": "..."} on failure, where the
 * descriptions are ServerError's texts. The catalog (locations, each branch's menu and settings,
 * delivery terms per district, pickup addresses, sales, released app versions) is read from
 * stubs/server/data.json, relative to the working directory; orders, payment transactions and
 * registered devices live in memory. GET /payments/?transaction_id=N is the online payment page:
 * it marks the order paid and redirects (302) to the payment's success URL, or to the fail URL
 * for an unknown transaction.
 * <p>
 * Run on its own: {@code java com.norneno.stubserver.StubServer [port]} (default 8080).
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8080;
    private static final String DATA_FILE = "stubs/server/data.json";
    /** Dates sent and received: NetworkUtility.SERVER_DATE_FORMAT and OrderManager's date_preorder. */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Required personal-info fields of this group are not asked for pickup orders. */
    private static final String ADDRESS_GROUP = "address";

    private static final String ERROR_FIND_ACTION = "NOT FIND ACTION";
    private static final String ERROR_FIND_BRANCH = "NOT FIND BRANCH";
    private static final String ERROR_FIND_DISTRICT = "NOT FIND DISTRICT";
    private static final String ERROR_FIND_ITEM = "NOT FIND ITEM";
    private static final String ERROR_CART_NOT_ARRAY = "CART IT IS NOT ARRAY";
    private static final String ERROR_WORK_TIME = "NO WORK IN THIS TIME";
    private static final String ERROR_INFO_DELIVERY = "EMPTY INFO DELIVERY";
    private static final String ERROR_PHP_POST = "NO OR WRONG PHP POST";

    private static final Map<String, Integer> ERROR_CODES = new HashMap<>();

    static {
        ERROR_CODES.put(ERROR_FIND_ACTION, 1);
        ERROR_CODES.put(ERROR_FIND_BRANCH, 2);
        ERROR_CODES.put(ERROR_FIND_DISTRICT, 3);
        ERROR_CODES.put(ERROR_FIND_ITEM, 4);
        ERROR_CODES.put(ERROR_CART_NOT_ARRAY, 5);
        ERROR_CODES.put(ERROR_WORK_TIME, 6);
        ERROR_CODES.put(ERROR_INFO_DELIVERY, 7);
        ERROR_CODES.put(ERROR_PHP_POST, 8);
    }

    private final HttpServer server;
    private final JsonObject catalog;
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<Integer, Transaction> transactions = new HashMap<>();
    private final Map<String, Integer> devices = new HashMap<>();
    private int lastOrderId;
    private int lastTransactionId;

    private StubServer(HttpServer server, JsonObject catalog) {
        this.server = server;
        this.catalog = catalog;
    }

    /**
     * Loads data.json and starts listening on 127.0.0.1:port (0 = any free port).
     */
    public static StubServer start(int port) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
            JsonObject catalog = JsonParser.parseString(text).getAsJsonObject();
            HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer stubServer = new StubServer(httpServer, catalog);
            httpServer.createContext("/", stubServer::handle);
            httpServer.start();
            return stubServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer stubServer = start(port);
        System.out.println("Stub server listening on " + stubServer.getUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Copies of the stored orders, oldest first, in the form get_history_orders sends them.
     */
    public synchronized List<JsonObject> getOrders() {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject order : orders) copies.add(order.deepCopy());
        return copies;
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (exchange.getRequestURI().getPath().startsWith("/payments")) {
                String location = payTransaction(query.get("transaction_id"));
                exchange.getResponseHeaders().set("Location", location);
                sendText(exchange, HttpURLConnection.HTTP_MOVED_TEMP, "text/html; charset=UTF-8",
                        "<html><body><a href=\"" + location + "\">Continue</a></body></html>");
            } else {
                String body = readBody(exchange.getRequestBody());
                sendText(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8", reply(query, body).toString());
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject reply(Map<String, String> query, String body) {
        JsonObject reply = new JsonObject();
        try {
            reply.add("data", runAction(query.get("action"), query, body));
        } catch (Failure failure) {
            JsonObject error = new JsonObject();
            error.addProperty("code", ERROR_CODES.get(failure.getMessage()));
            error.addProperty("description", failure.getMessage());
            reply.add("error", error);
        }
        reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return reply;
    }

    private static void sendText(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) buffer.write(chunk, 0, read);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    // ---------------------------------------------------------------------------------------------
    // Actions

    private synchronized JsonElement runAction(String action, Map<String, String> query, String body) throws Failure {
        if (action == null) throw new Failure(ERROR_FIND_ACTION);
        switch (action) {
            case "get_locations":
                return catalog.get("countries").deepCopy();
            case "get_items":
                return getItems(query);
            case "get_pickup_addresses":
                return findBranch(query.get("branch_id")).get("pickup_addresses").deepCopy();
            case "get_sales":
                return findBranch(query.get("branch_id")).get("sales").deepCopy();
            case "send_order":
                return idReply("order_id", placeOrder(body, false).get("id").getAsInt());
            case "payment_make_transaction":
                return idReply("transaction_id", placeOrder(body, true).get("transaction_id").getAsInt());
            case "get_history_orders":
                return getHistoryOrders(query);
            case "registration_application":
                return registerDevice(query);
            case "check_version_app":
                return checkVersion(query.get("current_version_app"));
            default:
                throw new Failure(ERROR_FIND_ACTION);
        }
    }

    /** The FoodItemsResponse data: the branch's catalog and settings, the district's delivery terms. */
    private JsonObject getItems(Map<String, String> query) throws Failure {
        JsonObject branch = findBranch(query.get("branch_id"));
        String districtId = String.valueOf(findDistrict(branch, query.get("district_id")).get("id").getAsInt());
        JsonElement deliveryInfo = branch.getAsJsonObject("delivery_info").get(districtId);
        if (deliveryInfo == null) throw new Failure(ERROR_INFO_DELIVERY);

        JsonObject data = new JsonObject();
        data.add("regional_settings", branch.get("regional_settings").deepCopy());
        data.add("delivery_info", deliveryInfo.deepCopy());
        data.add("categories", branch.get("categories").deepCopy());
        data.add("items", branch.get("items").deepCopy());
        data.add("groups_ingredients", branch.get("groups_ingredients").deepCopy());
        data.add("labels", branch.get("labels").deepCopy());
        return data;
    }

    /** The branch's orders, newest first: those older than last_receive_id, at most limit of them. */
    private JsonArray getHistoryOrders(Map<String, String> query) throws Failure {
        int branchId = findBranch(query.get("branch_id")).get("branch_id").getAsInt();
        int limit = parseInt(query.get("limit"), 0);
        int lastReceiveId = parseInt(query.get("last_receive_id"), 0);

        JsonArray result = new JsonArray();
        for (int i = orders.size() - 1; i >= 0 && (limit <= 0 || result.size() < limit); i--) {
            JsonObject order = orders.get(i);
            if (order.get("branch_id").getAsInt() != branchId) continue;
            if (lastReceiveId > 0 && order.get("id").getAsInt() >= lastReceiveId) continue;
            result.add(order.deepCopy());
        }
        return result;
    }

    private JsonObject registerDevice(Map<String, String> query) throws Failure {
        findBranch(query.get("branch_id"));
        String token = query.get("token");
        if (token == null || token.isEmpty()) throw new Failure(ERROR_PHP_POST);
        Integer clientId = devices.get(token);
        if (clientId == null) {
            clientId = devices.size() + 1;
            devices.put(token, clientId);
        }
        return idReply("client_id", clientId);
    }

    private JsonObject checkVersion(String currentVersion) {
        String newest = null;
        for (JsonElement version : catalog.getAsJsonArray("app_versions")) {
            if (newest == null || compareVersions(version.getAsString(), newest) > 0) newest = version.getAsString();
        }
        JsonObject data = new JsonObject();
        data.addProperty("new_version", compareVersions(currentVersion, newest) < 0 ? newest : "no");
        return data;
    }

    /** Compares dotted version texts number by number ("1" &lt; "1.1" &lt; "1.10"); missing parts count as 0. */
    private static int compareVersions(String first, String second) {
        String[] a = first == null ? new String[0] : first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseInt(a[i], 0) : 0;
            int y = i < b.length ? parseInt(b[i], 0) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    /**
     * Marks the transaction's order paid and returns the payment's success URL; an unknown
     * transaction gets the fail URL of the first online payment in data.json.
     */
    private synchronized String payTransaction(String transactionId) {
        Transaction transaction = transactions.get(parseInt(transactionId, 0));
        if (transaction == null) {
            for (JsonElement branch : catalog.getAsJsonArray("branches")) {
                for (JsonElement payment : branch.getAsJsonObject().getAsJsonObject("regional_settings").getAsJsonArray("payments")) {
                    if (isTrue(payment.getAsJsonObject(), "web")) {
                        return payment.getAsJsonObject().getAsJsonObject("url_back").get("fail_url").getAsString();
                    }
                }
            }
            throw new IllegalStateException("data.json has no online payment");
        }
        transaction.order.addProperty("paid", true);
        transaction.order.addProperty("prepayment", true);
        return transaction.urlBack.get("success_url").getAsString();
    }

    private static JsonObject idReply(String key, int id) {
        JsonObject data = new JsonObject();
        data.addProperty(key, id);
        return data;
    }

    // ---------------------------------------------------------------------------------------------
    // Orders

    /**
     * Checks an order sent as OrderManager builds it ({"info": {...}, "cart": [...], "fields":
     * {...}}), prices it from the catalog and stores it. An online (web) order also gets a
     * transaction and stays unpaid until its payment page is opened.
     */
    private JsonObject placeOrder(String body, boolean web) throws Failure {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Failure(ERROR_PHP_POST);
        }
        if (!(request.get("info") instanceof JsonObject)) throw new Failure(ERROR_PHP_POST);
        JsonObject info = request.getAsJsonObject("info");

        JsonObject branch = findBranch(text(info, "branch_id"));
        JsonObject district = findDistrict(branch, text(info, "district_id"));
        JsonObject settings = branch.getAsJsonObject("regional_settings");

        if (!(request.get("cart") instanceof JsonArray)) throw new Failure(ERROR_CART_NOT_ARRAY);
        JsonArray cart = request.getAsJsonArray("cart");
        JsonObject fields = request.get("fields") instanceof JsonObject ? request.getAsJsonObject("fields") : new JsonObject();

        JsonArray items = new JsonArray();
        double foodSum = 0;
        double clearSum = 0;
        double discountSum = 0;
        for (JsonElement element : cart) {
            if (!(element instanceof JsonObject)) throw new Failure(ERROR_FIND_ITEM);
            JsonObject cartItem = priceCartItem(branch, element.getAsJsonObject());
            double price = cartItem.remove("price").getAsDouble();
            JsonObject category = findById(branch.getAsJsonArray("categories"), cartItem.remove("category_id").getAsInt());
            foodSum += price;
            if (category != null && isTrue(category, "in_price")) clearSum += price;
            if (category != null && isTrue(category, "in_discounts")) discountSum += price;
            items.add(cartItem);
        }

        JsonObject pickupAddress = null;
        if (info.has("pickup_address_id")) {
            pickupAddress = findById(branch.getAsJsonArray("pickup_addresses"), parseInt(text(info, "pickup_address_id"), -1));
            if (pickupAddress == null) throw new Failure(ERROR_PHP_POST);
        }
        boolean pickup = pickupAddress != null;

        String paymentId = info.has("payment_id") ? text(info, "payment_id") : text(info, "payment_method");
        JsonObject payment = findById(settings.getAsJsonArray("payments"), parseInt(paymentId, -1));
        if (payment == null || web && !isTrue(payment, "web")) throw new Failure(ERROR_PHP_POST);

        for (JsonElement element : settings.getAsJsonArray("fields")) {
            JsonObject field = element.getAsJsonObject();
            if (!isTrue(field, "required")) continue;
            if (pickup && ADDRESS_GROUP.equals(text(field, "group"))) continue;
            String value = text(fields, text(field, "name"));
            if (value == null || value.trim().isEmpty()) throw new Failure(ERROR_INFO_DELIVERY);
        }

        String datePreOrder = text(info, "date_preorder");
        if (datePreOrder == null || datePreOrder.isEmpty()) {
            if (!isWorking(district.getAsJsonObject("work_time"), Calendar.getInstance())) throw new Failure(ERROR_WORK_TIME);
            datePreOrder = null;
        } else {
            try {
                new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(datePreOrder);
            } catch (ParseException e) {
                throw new Failure(ERROR_PHP_POST);
            }
        }

        // Discounts as the app's DiscountManager counts them, delivery as its DeliveryManager.
        JsonObject cartOrder = new JsonObject();
        cartOrder.add("items", items);
        double discount = 0;
        if (discountSum > 0) {
            int itemsPercent = settings.getAsJsonObject("items").get("discount").getAsInt();
            double itemsDiscount = Math.round(itemsPercent / 100D * discountSum);
            double pickupDiscount = 0;
            JsonObject pickupTerms = settings.getAsJsonObject("pickup").getAsJsonObject("discount");
            if (pickup && discountSum >= pickupTerms.get("from_sum").getAsDouble()) {
                pickupDiscount = pickupTerms.get("amount").getAsDouble();
                if (!"FIXED".equals(text(pickupTerms, "type"))) pickupDiscount = Math.round(pickupDiscount / 100D * discountSum);
            }
            boolean summation = isTrue(pickupTerms, "summation");
            boolean useItems = itemsDiscount > 0 && (summation || itemsDiscount >= pickupDiscount);
            boolean usePickup = pickupDiscount > 0 && (summation || pickupDiscount > itemsDiscount);
            if (useItems) {
                discount += itemsDiscount;
                cartOrder.addProperty("discount", String.valueOf(itemsPercent));
            }
            if (usePickup) {
                discount += pickupDiscount;
                cartOrder.addProperty("discount_pickup", number(pickupTerms.get("amount").getAsDouble()));
                cartOrder.add("discount_type", pickupTerms.get("type"));
            }
            discount = Math.min(discount, discountSum);
        }
        double delivery = 0;
        if (!pickup) {
            JsonObject terms = branch.getAsJsonObject("delivery_info").getAsJsonObject(String.valueOf(district.get("id").getAsInt()));
            if (terms == null) throw new Failure(ERROR_INFO_DELIVERY);
            double freeFrom = terms.get("free_delivery_sum").getAsDouble();
            boolean free = freeFrom > 0 && clearSum >= freeFrom;
            delivery = free ? 0 : terms.get("delivery_cost").getAsDouble();
        }

        JsonObject order = new JsonObject();
        int id = ++lastOrderId;
        order.addProperty("id", String.valueOf(id));
        order.addProperty("order_number", String.valueOf(1000 + id));
        order.addProperty("status_order", "new");
        order.addProperty("date", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date()));
        if (datePreOrder != null) order.addProperty("date_preorder", datePreOrder);
        order.addProperty("total", foodSum - discount + delivery);
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            if (field.getValue().isJsonPrimitive()) order.addProperty(field.getKey(), field.getValue().getAsString());
        }
        order.addProperty("district_name", text(district, "name"));
        if (pickup) order.addProperty("pickup_address", text(pickupAddress, "address"));
        order.add("cart", cartOrder);
        order.addProperty("prepayment", false);
        order.addProperty("payment_method", text(payment, "name"));
        order.addProperty("delivery_method", pickup ? "pickup" : "delivery");
        order.addProperty("branch_id", branch.get("branch_id").getAsInt());
        order.addProperty("district_id", district.get("id").getAsInt());
        if (web) {
            int transactionId = ++lastTransactionId;
            order.addProperty("transaction_id", transactionId);
            order.addProperty("paid", false);
            transactions.put(transactionId, new Transaction(order, payment.getAsJsonObject("url_back")));
        }
        orders.add(order);
        return order;
    }

    /**
     * One cart line {"id": parameter id, "count": n, "ingredients": [{"id", "count"}]} priced from
     * the catalog, in CartOrderItem's form plus "price" (the line's cost) and "category_id" for the
     * caller to take off.
     */
    private JsonObject priceCartItem(JsonObject branch, JsonObject line) throws Failure {
        int parameterId = parseInt(text(line, "id"), -1);
        JsonObject food = null;
        JsonObject parameter = null;
        for (JsonElement element : branch.getAsJsonArray("items")) {
            for (JsonElement candidate : element.getAsJsonObject().getAsJsonArray("parameters")) {
                if (parameter == null && candidate.getAsJsonObject().get("parameter_id").getAsInt() == parameterId) {
                    food = element.getAsJsonObject();
                    parameter = candidate.getAsJsonObject();
                }
            }
        }
        if (parameter == null) throw new Failure(ERROR_FIND_ITEM);
        int count = parseInt(text(line, "count"), 0);

        JsonObject item = new JsonObject();
        item.addProperty("id", parameterId);
        item.add("article", parameter.get("article"));
        // Named as the app's CartItem names it: the size goes in brackets when there is a choice.
        String name = text(food, "name");
        if (food.getAsJsonArray("parameters").size() > 1) name += "(" + text(parameter, "description") + ")";
        item.addProperty("name", name);
        item.add("description", parameter.get("description"));
        item.add("cost", parameter.get("cost"));
        item.addProperty("count", count);
        double price = count * parameter.get("cost").getAsDouble();

        if (line.has("ingredients")) {
            if (!line.get("ingredients").isJsonArray()) throw new Failure(ERROR_FIND_ITEM);
            JsonArray ingredients = new JsonArray();
            for (JsonElement element : line.getAsJsonArray("ingredients")) {
                if (!(element instanceof JsonObject)) throw new Failure(ERROR_FIND_ITEM);
                JsonObject ingredient = findIngredient(branch, parseInt(text(element.getAsJsonObject(), "id"), -1));
                if (ingredient == null) throw new Failure(ERROR_FIND_ITEM);
                int ingredientCount = parseInt(text(element.getAsJsonObject(), "count"), 0);
                JsonObject picked = ingredient.deepCopy();
                picked.addProperty("count", ingredientCount);
                ingredients.add(picked);
                // Ingredients are paid once per line, not per unit, as the app's SumManager counts.
                price += ingredientCount * ingredient.get("cost").getAsDouble();
            }
            item.add("ingredients", ingredients);
        }
        item.addProperty("price", price);
        item.addProperty("category_id", food.get("category_id").getAsInt());
        return item;
    }

    private static JsonObject findIngredient(JsonObject branch, int id) {
        for (JsonElement group : branch.getAsJsonArray("groups_ingredients")) {
            JsonObject ingredient = findById(group.getAsJsonObject().getAsJsonArray("ingredients"), id);
            if (ingredient != null) return ingredient;
        }
        return null;
    }

    /**
     * As the app's WorkTime.isWorking: open from start (inclusive) to end (exclusive), past
     * midnight when end is before start, round the clock when both are equal.
     */
    private static boolean isWorking(JsonObject workTime, Calendar now) {
        int start = minutes(text(workTime, "start"));
        int end = minutes(text(workTime, "end"));
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (start == end) return true;
        if (start < end) return minute >= start && minute < end;
        return minute >= start || minute < end;
    }

    private static int minutes(String hoursMinutes) {
        String[] parts = hoursMinutes.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    // ---------------------------------------------------------------------------------------------
    // Catalog look-ups

    /** The branch (its id is the city id) from data.json's "branches". */
    private JsonObject findBranch(String branchId) throws Failure {
        int id = parseInt(branchId, -1);
        for (JsonElement branch : catalog.getAsJsonArray("branches")) {
            if (branch.getAsJsonObject().get("branch_id").getAsInt() == id && findCity(id) != null) {
                return branch.getAsJsonObject();
            }
        }
        throw new Failure(ERROR_FIND_BRANCH);
    }

    /** A district of the branch's city. */
    private JsonObject findDistrict(JsonObject branch, String districtId) throws Failure {
        JsonObject city = findCity(branch.get("branch_id").getAsInt());
        JsonObject district = findById(city.getAsJsonArray("districts"), parseInt(districtId, -1));
        if (district == null) throw new Failure(ERROR_FIND_DISTRICT);
        return district;
    }

    private JsonObject findCity(int id) {
        for (JsonElement country : catalog.getAsJsonArray("countries")) {
            JsonObject city = findById(country.getAsJsonObject().getAsJsonArray("cities"), id);
            if (city != null) return city;
        }
        return null;
    }

    private static JsonObject findById(JsonArray array, int id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) return element.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Small helpers

    /** A primitive member as text (numbers too), or null when absent or not a primitive. */
    private static String text(JsonObject object, String key) {
        JsonElement element = key == null ? null : object.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static boolean isTrue(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() && element.getAsBoolean();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** 50.0 as "50", 12.5 as "12.5". */
    private static String number(double value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static final class Transaction {
        final JsonObject order;
        final JsonObject urlBack;

        Transaction(JsonObject order, JsonObject urlBack) {
            this.order = order;
            this.urlBack = urlBack;
        }
    }

    /** A failed check; the message is the ServerError description sent back. */
    private static final class Failure extends Exception {
        Failure(String description) {
            super(description);
        }
    }
}
