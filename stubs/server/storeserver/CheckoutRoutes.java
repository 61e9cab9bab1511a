/*
 * Part of the store server stand-in: addresses, order review, shipping, payment and the orders.
 * Each session's checkout choices (addresses, carrier, per-product carriers) are kept here; paying
 * turns the session's cart into an order in Store.orders and leaves the session without a cart.
 * Products ship each on their own (per-product shipping) when the store is a marketplace and the
 * cart holds products of more than one seller.
 */
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class CheckoutRoutes {

    /** The marker the app's web payment looks for in the address it is sent to once paid. */
    static final String SUCCESS_PAGE = "app/payment/kbmobileappredirect";
    /** The address of a cancelled or failed web payment: the marker followed by "error". */
    static final String ERROR_PAGE = "app/payment/kbmobileappredirecterror";

    /** What a session chose on its way through checkout. */
    private static class Checkout {
        String shippingAddressId = "";
        String billingAddressId = "";
        String carrierId = "";
        /** Product id to carrier id, when each product ships on its own. */
        final Map<String, String> perProduct = new HashMap<>();
    }

    private final Store store;
    /** Every address, those of the catalogue first; "owner" is the customer id, or a guest's session token. */
    private final List<JsonObject> addresses = new ArrayList<>();
    private final Map<String, Checkout> checkouts = new HashMap<>();

    private CheckoutRoutes(Store store) {
        this.store = store;
        for (JsonElement element : store.catalogue.getAsJsonArray("addresses")) {
            JsonObject address = element.getAsJsonObject().deepCopy();
            address.addProperty("owner", address.get("customer_id").getAsString());
            addresses.add(address);
        }
        for (JsonElement order : store.catalogue.getAsJsonArray("orders")) {
            store.orders.add(order.getAsJsonObject().deepCopy());
        }
    }

    static void register(StoreServer server, Store store) {
        CheckoutRoutes routes = new CheckoutRoutes(store);
        server.route("app/address", routes::addresses);
        server.route("app/address/add", routes::addAddress);
        server.route("app/checkout/review", routes::review);
        server.route("app/checkout/totals", routes::totals);
        server.route("app/payment/methods", routes::paymentMethods);
        server.route("app/payment", routes::paymentPage);
        server.route("app/payment/pay", routes::pay);
        server.route(SUCCESS_PAGE, request -> page("Thank you", "<p>Your order is placed.</p>"));
        server.route(ERROR_PAGE, request -> page("Payment cancelled", "<p>No order was placed.</p>"));
        server.route("app/payment/status", routes::orderPlaced);
        server.route("app/payment/confirm", routes::confirmPayment);
        server.route("app/orders", routes::orders);
        server.route("app/order", routes::orderDetails);
    }

    // Addresses

    private static String owner(Store.Session session) {
        return session.isLoggedIn() ? session.customerId : session.token;
    }

    /** The session's address with this id, or null. */
    private JsonObject address(Store.Session session, String id) {
        for (JsonObject address : addresses) {
            if (address.get("owner").getAsString().equals(owner(session)) && address.get("id_address").getAsString().equals(id)) {
                return address;
            }
        }
        return null;
    }

    private static JsonObject addressJson(JsonObject address) {
        JsonObject json = new JsonObject();
        json.addProperty("id_shipping_address", address.get("id_address").getAsString());
        for (String field : new String[]{"firstname", "lastname", "address1", "postcode", "city", "country", "phone"}) {
            json.addProperty(field, address.get(field).getAsString());
        }
        return json;
    }

    private StoreServer.Reply addresses(StoreServer.Request request) {
        Store.Session session = request.session();
        JsonArray list = new JsonArray();
        for (JsonObject address : addresses) {
            if (address.get("owner").getAsString().equals(owner(session))) {
                list.add(addressJson(address));
            }
        }
        JsonObject reply = status(true, "");
        reply.add("shipping_address", list);
        return StoreServer.Reply.json(reply);
    }

    private StoreServer.Reply addAddress(StoreServer.Request request) {
        JsonObject address = new JsonObject();
        address.addProperty("id_address", store.newId());
        address.addProperty("owner", owner(request.session()));
        for (String field : new String[]{"firstname", "lastname", "address1", "postcode", "city", "country", "phone"}) {
            if (request.param(field).trim().isEmpty()) {
                return StoreServer.Reply.json(status(false, "Please fill in every field of the address"));
            }
            address.addProperty(field, request.param(field).trim());
        }
        addresses.add(address);
        JsonObject reply = status(true, "The address is saved");
        reply.addProperty("id_shipping_address", address.get("id_address").getAsString());
        return StoreServer.Reply.json(reply);
    }

    // Review and totals

    private Checkout checkout(Store.Session session) {
        Checkout checkout = checkouts.get(session.token);
        if (checkout == null) {
            checkout = new Checkout();
            checkouts.put(session.token, checkout);
        }
        return checkout;
    }

    private List<JsonObject> carriers() {
        List<JsonObject> carriers = new ArrayList<>();
        for (JsonElement carrier : store.catalogue.getAsJsonArray("carriers")) {
            carriers.add(carrier.getAsJsonObject());
        }
        return carriers;
    }

    /** The carrier with this id, else the store's default (the first), or null when there is none. */
    private JsonObject carrier(String id) {
        JsonObject carrier = store.find("carriers", "id", id);
        return carrier != null || carriers().isEmpty() ? carrier : carriers().get(0);
    }

    private JsonArray carrierList(StoreServer.Request request) {
        JsonArray methods = new JsonArray();
        for (JsonObject carrier : carriers()) {
            JsonObject method = new JsonObject();
            method.addProperty("id_shipping", carrier.get("id").getAsString());
            method.addProperty("name", carrier.get("name").getAsString());
            method.addProperty("delay", carrier.get("delay").getAsString());
            method.addProperty("price", store.formatPrice(carrier.get("price").getAsDouble(), request.currencyId()));
            methods.add(method);
        }
        return methods;
    }

    private static String seller(JsonObject product) {
        return product.has("seller_id") ? product.get("seller_id").getAsString() : "";
    }

    /** Whether each product ships on its own: a marketplace cart with products of several sellers. */
    private boolean perProduct(Cart cart) {
        Set<String> sellers = new HashSet<>();
        for (Cart.Line line : cart.lines) {
            sellers.add(seller(store.product(line.productId)));
        }
        return "1".equals(store.settings().get("marketplace").getAsString()) && sellers.size() > 1;
    }

    /** The products of the cart, each once, in the cart's order. */
    private Set<String> productIds(Cart cart) {
        Set<String> ids = new LinkedHashSet<>();
        for (Cart.Line line : cart.lines) {
            ids.add(line.productId);
        }
        return ids;
    }

    private double shippingCost(Cart cart, Checkout checkout) {
        if (cart.lines.isEmpty() || carriers().isEmpty()) {
            return 0;
        }
        if (!perProduct(cart)) {
            return carrier(checkout.carrierId).get("price").getAsDouble();
        }
        double cost = 0;
        for (String productId : productIds(cart)) {
            cost += carrier(checkout.perProduct.get(productId)).get("price").getAsDouble();
        }
        return cost;
    }

    /** Takes the per-product carriers of a pp_shippings parameter: [{"product_id", "shipping_id"}]. */
    private static void readPerProduct(StoreServer.Request request, Checkout checkout) {
        if (request.param("pp_shippings").trim().startsWith("[")) {
            for (JsonElement choice : new JsonParser().parse(request.param("pp_shippings")).getAsJsonArray()) {
                checkout.perProduct.put(choice.getAsJsonObject().get("product_id").getAsString(),
                        choice.getAsJsonObject().get("shipping_id").getAsString());
            }
        }
    }

    /**
     * The sums of the order in the request's currency: total_cost, currency_code and
     * currency_symbol on the reply; total, vouchers and order_total on the checkout page.
     */
    private void addTotals(JsonObject reply, JsonObject page, Cart cart, Checkout checkout, StoreServer.Request request) {
        double shipping = shippingCost(cart, checkout);
        double sum = Math.round((cart.total(store) + shipping) * 100) / 100.0;
        JsonObject currency = store.currency(request.currencyId());
        reply.addProperty("total_cost", String.format(Locale.US, "%.2f", store.convert(sum, request.currencyId())));
        reply.addProperty("currency_code", currency.get("currency_code").getAsString());
        reply.addProperty("currency_symbol", currency.get("sign").getAsString());

        page.add("total", cart.totalsJson(store, shipping, request));
        page.add("vouchers", cart.vouchersJson(store, request));
        page.addProperty("order_total", (int) store.convert(sum, request.currencyId()));
    }

    private StoreServer.Reply review(StoreServer.Request request) {
        Store.Session session = request.session();
        Checkout checkout = checkout(session);
        Cart cart = store.cart(session);
        JsonObject shipping = address(session, request.param("id_shipping_address"));
        JsonObject billing = address(session, request.param("id_billing_address"));
        checkout.carrierId = carriers().isEmpty() ? "" : carriers().get(0).get("id").getAsString();
        readPerProduct(request, checkout);

        JsonObject page = new JsonObject();
        JsonObject reply = status(shipping != null, shipping != null ? "" : "Please choose a shipping address");
        addTotals(reply, page, cart, checkout, request);
        if (shipping == null) {
            return StoreServer.Reply.json(reply);
        }
        checkout.shippingAddressId = shipping.get("id_address").getAsString();
        checkout.billingAddressId = (billing != null ? billing : shipping).get("id_address").getAsString();
        page.add("shipping_address", addressJson(shipping));
        page.add("billing_address", addressJson(billing != null ? billing : shipping));
        page.add("products", cart.linesJson(store, request));

        boolean shippable = !cart.lines.isEmpty() && !carriers().isEmpty();
        if (perProduct(cart)) {
            JsonArray defaults = new JsonArray();
            JsonArray methods = new JsonArray();
            for (String productId : productIds(cart)) {
                JsonObject choice = new JsonObject();
                choice.addProperty("product_id", productId);
                choice.addProperty("shipping_id", checkout.carrierId);
                defaults.add(choice);
                JsonObject product = new JsonObject();
                product.addProperty("product_id", productId);
                product.addProperty("name", store.product(productId).get("name").getAsString());
                product.addProperty("shipping_available", shippable ? "1" : "0");
                product.add("available_shippings", carrierList(request));
                methods.add(product);
            }
            page.addProperty("per_products_shipping", "1");
            page.add("pp_default_selected", defaults);
            page.add("per_products_shipping_methods", methods);
            page.addProperty("pp_shipping_message", shippable ? "" : "No carrier can deliver this order");
        } else {
            page.addProperty("per_products_shipping", "0");
            page.addProperty("shipping_available", shippable ? "1" : "0");
            page.addProperty("shipping_message", shippable ? "" : "No carrier can deliver this order");
            page.add("shipping_methods", carrierList(request));
            page.addProperty("default_shipping", checkout.carrierId);
        }
        reply.add("checkout_page", page);
        return StoreServer.Reply.json(reply);
    }

    private StoreServer.Reply totals(StoreServer.Request request) {
        Store.Session session = request.session();
        Checkout checkout = checkout(session);
        if (store.find("carriers", "id", request.param("shipping_method")) != null) {
            checkout.carrierId = request.param("shipping_method");
        }
        readPerProduct(request, checkout);
        JsonObject reply = status(true, "");
        JsonObject page = new JsonObject();
        addTotals(reply, page, store.cart(session), checkout, request);
        reply.add("checkout_page", page);
        return StoreServer.Reply.json(reply);
    }

    // Payment

    private StoreServer.Reply paymentMethods(StoreServer.Request request) {
        JsonObject reply = status(true, "");
        reply.add("payment_methods", store.catalogue.getAsJsonArray("payment_methods").deepCopy());
        return StoreServer.Reply.json(reply);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static StoreServer.Reply page(String title, String body) {
        return StoreServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>");
    }

    /** A page that goes on to another address at once (a redirect the web view follows). */
    private StoreServer.Reply redirect(String title, String path) {
        String url = escape(store.pageUrl(path));
        return page(title, "<meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"><p><a href=\"" + url + "\">" + escape(title) + "</a></p>");
    }

    /** The store's payment page for the session's cart: a pay link and a cancel link. */
    private StoreServer.Reply paymentPage(StoreServer.Request request) throws Exception {
        Cart cart = store.cart(request.session());
        String cancel = "<p><a id=\"cancel\" href=\"" + escape(store.pageUrl(ERROR_PAGE)) + "\">Cancel</a></p>";
        if (cart.lines.isEmpty()) {
            return page("Payment", "<p>Your cart is empty.</p>" + cancel);
        }
        JsonObject totals = new JsonObject();
        addTotals(totals, new JsonObject(), cart, checkout(request.session()), request);
        StringBuilder query = new StringBuilder();
        for (String name : new String[]{"session_data", "id_shipping_address", "order_message", "pp_shippings", "id_currency", "iso_code"}) {
            query.append(query.length() == 0 ? "?" : "&").append(name).append('=').append(URLEncoder.encode(request.param(name), "UTF-8"));
        }
        StringBuilder lines = new StringBuilder("<ul>");
        for (Cart.Line line : cart.lines) {
            lines.append("<li>").append(line.quantity).append(" x ").append(escape(store.product(line.productId).get("name").getAsString())).append("</li>");
        }
        lines.append("</ul>");
        String total = totals.get("currency_symbol").getAsString() + totals.get("total_cost").getAsString();
        return page("Payment", lines + "<p>Total: " + escape(total) + "</p><p><a id=\"pay\" href=\""
                + escape(store.pageUrl("app/payment/pay" + query)) + "\">Pay " + escape(total) + "</a></p>" + cancel);
    }

    /** The pay link: places the order and goes on to the success address, or to the error one. */
    private StoreServer.Reply pay(StoreServer.Request request) {
        Store.Session session = request.session();
        Checkout checkout = checkout(session);
        if (store.cart(session).lines.isEmpty()) {
            return redirect("Payment failed", ERROR_PAGE);
        }
        if (address(session, request.param("id_shipping_address")) != null) {
            checkout.shippingAddressId = request.param("id_shipping_address");
        }
        readPerProduct(request, checkout);
        JsonObject order = placeOrder(session, "Web payment", request.param("order_message"));
        return redirect("Order placed", SUCCESS_PAGE + "?id_order=" + order.get("id").getAsString());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Turns the session's cart into an order, accepted as paid; the session starts a new cart. */
    private JsonObject placeOrder(Store.Session session, String payment, String message) {
        Cart cart = store.cart(session);
        Checkout checkout = checkout(session);
        String id = store.newId();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("reference", "ORD" + id);
        order.addProperty("customer_id", session.customerId);
        order.addProperty("session", session.token);
        order.addProperty("cart_id", cart.id);
        order.addProperty("date", now());
        JsonArray lines = new JsonArray();
        for (Cart.Line line : cart.lines) {
            JsonObject json = new JsonObject();
            json.addProperty("product_id", line.productId);
            json.addProperty("id_product_attribute", line.attributeId);
            json.addProperty("quantity", line.quantity);
            json.addProperty("price", Cart.unitPrice(store, line));
            lines.add(json);
        }
        order.add("lines", lines);
        order.addProperty("id_address_delivery", checkout.shippingAddressId);
        order.addProperty("id_address_invoice", checkout.billingAddressId);
        order.addProperty("payment", payment);
        order.addProperty("message", message);
        double shipping = shippingCost(cart, checkout);
        order.addProperty("total_shipping", shipping);
        order.addProperty("total_paid", Math.round((cart.total(store) + shipping) * 100) / 100.0);
        JsonArray history = new JsonArray();
        JsonObject accepted = new JsonObject();
        accepted.addProperty("id_order_state", "2");
        accepted.addProperty("date", order.get("date").getAsString());
        history.add(accepted);
        order.add("history", history);
        store.orders.add(order);
        session.cartId = "";
        checkouts.remove(session.token);
        return order;
    }

    /** Whether the session's last cart became an order: it has an order and no cart with products. */
    private StoreServer.Reply orderPlaced(StoreServer.Request request) {
        Store.Session session = request.session();
        Cart cart = store.carts.get(session.cartId);
        boolean ordered = false;
        for (JsonObject order : store.orders) {
            ordered |= order.has("session") && order.get("session").getAsString().equals(session.token);
        }
        boolean placed = ordered && (cart == null || cart.lines.isEmpty());
        return StoreServer.Reply.json(status(placed, placed ? "Your order is placed" : "No order was placed"));
    }

    /** PayPal's proof of payment: places the order when the payment is approved. */
    private StoreServer.Reply confirmPayment(StoreServer.Request request) {
        Store.Session session = request.session();
        JsonObject info = request.param("payment_info").trim().startsWith("{")
                ? new JsonParser().parse(request.param("payment_info")).getAsJsonObject() : new JsonObject();
        if (store.cart(session).lines.isEmpty()) {
            return StoreServer.Reply.json(status(false, "Your cart is empty"));
        }
        if (!info.has("status") || !info.get("status").getAsString().equals("approved") || !info.has("transaction_id")) {
            return StoreServer.Reply.json(status(false, "The payment was not approved"));
        }
        JsonObject order = placeOrder(session, info.has("payment_method_name") ? info.get("payment_method_name").getAsString() : "PayPal", "");
        order.addProperty("transaction_id", info.get("transaction_id").getAsString());
        JsonObject reply = status(true, "Your order is placed");
        reply.addProperty("id_order", order.get("id").getAsString());
        return StoreServer.Reply.json(reply);
    }

    // Orders

    private JsonObject state(JsonObject historyEntry) {
        return store.find("order_states", "id", historyEntry.get("id_order_state").getAsString());
    }

    private JsonObject orderSummary(JsonObject order, StoreServer.Request request) {
        JsonArray history = order.getAsJsonArray("history");
        JsonObject json = new JsonObject();
        json.addProperty("id_order", order.get("id").getAsString());
        json.addProperty("reference", order.get("reference").getAsString());
        json.addProperty("date_added", order.get("date").getAsString());
        json.addProperty("status", state(history.get(history.size() - 1).getAsJsonObject()).get("name").getAsString());
        json.addProperty("payment", order.get("payment").getAsString());
        json.addProperty("total_shipping", request.price(order.get("total_shipping").getAsDouble()));
        json.addProperty("total_paid", request.price(order.get("total_paid").getAsDouble()));
        return json;
    }

    /** The logged-in customer's orders, newest first; none without a login. */
    private List<JsonObject> customerOrders(Store.Session session) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : store.orders) {
            if (session.isLoggedIn() && order.get("customer_id").getAsString().equals(session.customerId)) {
                orders.add(0, order);
            }
        }
        return orders;
    }

    private StoreServer.Reply orders(StoreServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject order : customerOrders(request.session())) {
            list.add(orderSummary(order, request));
        }
        JsonObject reply = status(true, "");
        reply.add("order_history", list);
        return StoreServer.Reply.json(reply);
    }

    private StoreServer.Reply orderDetails(StoreServer.Request request) {
        for (JsonObject order : customerOrders(request.session())) {
            if (order.get("id").getAsString().equals(request.param("order_id"))) {
                JsonArray products = new JsonArray();
                for (JsonElement element : order.getAsJsonArray("lines")) {
                    JsonObject line = element.getAsJsonObject();
                    JsonObject product = store.product(line.get("product_id").getAsString());
                    JsonObject json = new JsonObject();
                    json.addProperty("name", product.get("name").getAsString());
                    json.addProperty("attributes", Cart.attributes(product, line.get("id_product_attribute").getAsString()));
                    json.addProperty("quantity", line.get("quantity").getAsString());
                    json.addProperty("price", request.price(line.get("price").getAsDouble() * line.get("quantity").getAsInt()));
                    products.add(json);
                }
                List<JsonObject> history = new ArrayList<>();
                for (JsonElement element : order.getAsJsonArray("history")) {
                    JsonObject state = state(element.getAsJsonObject());
                    JsonObject json = new JsonObject();
                    json.addProperty("history_date", element.getAsJsonObject().get("date").getAsString());
                    json.addProperty("order_status", state.get("name").getAsString());
                    json.addProperty("status_color", state.get("color").getAsString());
                    history.add(0, json);
                }
                JsonObject reply = status(true, "");
                reply.add("order_details", orderSummary(order, request));
                reply.add("products", products);
                reply.add("status_history", Store.array(history));
                return StoreServer.Reply.json(reply);
            }
        }
        return StoreServer.Reply.json(status(false, "This order is not one of yours"));
    }

    private static JsonObject status(boolean success, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", success ? "success" : "failure");
        reply.addProperty("message", message);
        return reply;
    }
}
