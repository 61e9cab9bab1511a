/*
 * Part of the store server stand-in: the cart: adding, showing, quantities, vouchers, gift wrap and delayed shipping.
 * Every cart reply is computed from the session's cart (Store.cart, Cart's sums) and the
 * catalogue's "settings" and "vouchers", with prices in the request's currency.
 */
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

final class CartRoutes {

    private final Store store;

    private CartRoutes(Store store) {
        this.store = store;
    }

    static void register(StoreServer server, Store store) {
        CartRoutes routes = new CartRoutes(store);
        server.route("app/cart/add", routes::add);
        server.route("app/cart", request -> StoreServer.Reply.json(routes.cartFields(new JsonObject(), request)));
        server.route("app/cart/reorder", routes::reorder);
        server.route("app/cart/update", routes::update);
        server.route("app/cart/voucher", routes::applyVoucher);
        server.route("app/cart/coupon/remove", routes::removeCoupon);
        server.route("app/cart/giftwrap/add", request -> routes.giftWrap(request, true));
        server.route("app/cart/giftwrap/remove", request -> routes.giftWrap(request, false));
        server.route("app/cart/delayshipping/add", request -> routes.delayShipping(request, true));
        server.route("app/cart/delayshipping/remove", request -> routes.delayShipping(request, false));
        server.route("app/cart/checkout", routes::giftMessage);
    }

    private static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static StoreServer.Reply failure(String message) {
        return StoreServer.Reply.json(status("failure", message));
    }

    /** The first line of a cart_products parameter: {"cart_products": [{...}]}. */
    private static JsonObject firstCartProduct(JsonObject cartProducts) {
        JsonArray lines = cartProducts.getAsJsonArray("cart_products");
        return lines == null || lines.size() == 0 ? new JsonObject() : lines.get(0).getAsJsonObject();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString().trim() : "";
    }

    /** The smallest quantity a line may have: its combination's, else its product's. */
    private static int minimalQuantity(JsonObject product, String attributeId) {
        JsonObject combination = Cart.combination(product, attributeId);
        return (combination != null ? combination : product).get("minimal_quantity").getAsInt();
    }

    /** Why the store cannot take this quantity of a line, or null when it can. */
    private String quantityProblem(Cart.Line line, int quantity) {
        JsonObject product = store.product(line.productId);
        int minimal = minimalQuantity(product, line.attributeId);
        if (quantity < minimal) {
            return "The minimal quantity for this product is " + minimal + ".";
        }
        if (!product.get("allow_out_of_stock").getAsBoolean() && Cart.stock(store, line) < quantity) {
            return "There are not enough items of " + product.get("name").getAsString() + " in stock.";
        }
        return null;
    }

    /**
     * Adds the session's cart as the app's cart replies carry it: the badge count, the cart's id,
     * the lines with their stock, the totals, the vouchers, gift wrapping, delayed shipping and
     * the checkout conditions.
     */
    private JsonObject cartFields(JsonObject reply, StoreServer.Request request) {
        Cart cart = store.cart(request.session());
        JsonObject settings = store.settings();
        JsonObject count = new JsonObject();
        count.addProperty("total_cart_items", cart.itemCount());
        reply.add("cart", count);
        reply.addProperty("cart_id", cart.id);

        reply.add("products", cart.linesJson(store, request));
        reply.add("total", cart.totalsJson(store, null, request));
        JsonArray vouchers = cart.vouchersJson(store, request);
        StringBuilder voucherHtml = new StringBuilder();
        for (JsonElement voucher : vouchers) {
            JsonObject json = voucher.getAsJsonObject();
            voucherHtml.append("<b>").append(json.get("code").getAsString()).append("</b> ").append(json.get("name").getAsString())
                    .append(" ").append(json.get("value").getAsString()).append("<br/>");
        }
        reply.add("vouchers", vouchers);
        reply.addProperty("voucher_allowed", settings.get("voucher_allowed").getAsString());
        reply.addProperty("voucher_html", voucherHtml.toString());

        JsonObject giftSettings = settings.getAsJsonObject("gift_wrapping");
        JsonObject giftWrapping = new JsonObject();
        giftWrapping.addProperty("available", giftSettings.get("available").getAsString());
        giftWrapping.addProperty("cost_text", "(" + request.price(giftSettings.get("cost").getAsDouble()) + ")");
        giftWrapping.addProperty("applied", cart.giftWrap ? "1" : "0");
        giftWrapping.addProperty("message", cart.giftMessage);
        reply.add("gift_wrapping", giftWrapping);

        JsonObject delayShipping = new JsonObject();
        delayShipping.addProperty("available", settings.get("delay_shipping").getAsString());
        delayShipping.addProperty("applied", cart.delayShipping ? "1" : "0");
        reply.add("delay_shipping", delayShipping);

        double minimum = settings.get("minimum_purchase").getAsDouble();
        double productsTotal = cart.productsTotal(store);
        reply.addProperty("minimum_purchase_message", productsTotal >= minimum ? ""
                : "A minimum purchase of " + request.price(minimum) + " is needed: add " + request.price(minimum - productsTotal) + " more");
        reply.addProperty("guest_checkout_enabled", settings.get("guest_checkout").getAsString());
        return reply;
    }

    /**
     * Adds a product from the product page: its combination, the quantity sent (a new line at
     * least its minimal quantity), and its customization texts. Refused when the product is not
     * for sale, the combination is not the product's or the store lacks the items.
     */
    private StoreServer.Reply add(StoreServer.Request request) {
        JsonObject cartProducts = new JsonParser().parse(request.param("cart_products")).getAsJsonObject();
        JsonObject item = firstCartProduct(cartProducts);
        JsonObject product = store.product(text(item, "product_id"));
        if (product == null || !product.get("available_for_order").getAsBoolean()) {
            return failure("This product is not available for order.");
        }
        String attributeId = text(item, "id_product_attribute");
        if (product.getAsJsonArray("combinations").size() > 0 ? Cart.combination(product, attributeId) == null : !attributeId.isEmpty()) {
            return failure("This combination is not available.");
        }
        int quantity;
        try {
            quantity = Integer.parseInt(text(item, "quantity"));
        } catch (NumberFormatException notNumber) {
            quantity = 1;
        }
        Store.Session session = request.session();
        Cart cart = store.cart(session);
        Cart.Line line = cart.line(product.get("id").getAsString(), attributeId);
        if (line == null) {
            line = new Cart.Line(product.get("id").getAsString(), attributeId, 0);
            // The app always asks for 1: a new line starts at the minimal quantity
            quantity = Math.max(quantity, minimalQuantity(product, attributeId));
        }
        String problem = quantityProblem(line, line.quantity + quantity);
        if (problem != null) {
            return failure(problem);
        }
        if (line.quantity == 0) {
            cart.lines.add(line);
        }
        line.quantity += quantity;
        if (cartProducts.has("customization_details")) {
            line.customization.clear();
            for (JsonElement field : cartProducts.getAsJsonArray("customization_details")) {
                if (!text(field.getAsJsonObject(), "text_value").isEmpty()) {
                    line.customization.add(field.getAsJsonObject());
                }
            }
        }
        JsonObject reply = status("success", "The product was added to your cart.");
        reply.addProperty("session_data", session.token);
        return StoreServer.Reply.json(reply);
    }

    /** Puts the lines of one of the customer's orders into the cart, then answers the cart. */
    private StoreServer.Reply reorder(StoreServer.Request request) {
        Store.Session session = request.session();
        Cart cart = store.cart(session);
        for (JsonObject order : store.orders) {
            if (order.get("id").getAsString().equals(request.param("order_id")) && session.isLoggedIn()
                    && order.get("customer_id").getAsString().equals(session.customerId)) {
                for (JsonElement element : order.getAsJsonArray("lines")) {
                    JsonObject ordered = element.getAsJsonObject();
                    String productId = ordered.get("product_id").getAsString();
                    String attributeId = ordered.get("id_product_attribute").getAsString();
                    Cart.Line line = cart.line(productId, attributeId);
                    if (line == null) {
                        line = new Cart.Line(productId, attributeId, 0);
                        cart.lines.add(line);
                    }
                    line.quantity += ordered.get("quantity").getAsInt();
                }
            }
        }
        return StoreServer.Reply.json(cartFields(new JsonObject(), request));
    }

    /** Sets a line's quantity; 0 takes the line out of the cart. */
    private StoreServer.Reply update(StoreServer.Request request) {
        JsonObject item = firstCartProduct(new JsonParser().parse(request.param("cart_products")).getAsJsonObject());
        Cart cart = store.cart(request.session());
        Cart.Line line = cart.line(text(item, "product_id"), text(item, "id_product_attribute"));
        if (line == null) {
            return failure("This product is not in your cart.");
        }
        int quantity;
        try {
            quantity = Integer.parseInt(text(item, "quantity"));
        } catch (NumberFormatException notNumber) {
            quantity = -1;
        }
        if (quantity < 0) {
            return failure("Enter a quantity of 0 or more.");
        }
        if (quantity == 0) {
            cart.lines.remove(line);
        } else {
            String problem = quantityProblem(line, quantity);
            if (problem != null) {
                return failure(problem);
            }
            line.quantity = quantity;
        }
        return StoreServer.Reply.json(cartFields(status("success", "Your cart was updated."), request));
    }

    /**
     * Applies the voucher code sent as "voucher". The reply tells the outcome twice: as status and
     * message, and as the "coupon" object ({"status", "message"}), whose status says whether a
     * code is in force after the request.
     */
    private StoreServer.Reply applyVoucher(StoreServer.Request request) {
        Cart cart = store.cart(request.session());
        String code = request.param("voucher").trim().toUpperCase(Locale.ROOT);
        JsonObject voucher = code.isEmpty() ? null : store.find("vouchers", "code", code);
        String problem = null;
        if (!"1".equals(store.settings().get("voucher_allowed").getAsString())) {
            problem = "This store takes no vouchers.";
        } else if (cart.lines.isEmpty()) {
            problem = "Your cart is empty.";
        } else if (voucher == null) {
            problem = "This voucher code is not valid.";
        } else if (cart.vouchers.contains(code)) {
            problem = "This voucher is already in your cart.";
        } else {
            cart.vouchers.add(code);
        }
        JsonObject reply = status(problem == null ? "success" : "failure", problem == null ? "The voucher was applied." : problem);
        reply.add("coupon", status(problem == null ? "success" : "failure", reply.get("message").getAsString()));
        return StoreServer.Reply.json(cartFields(reply, request));
    }

    /** Takes the applied codes off the cart; the "coupon" status "failure" says none is in force. */
    private StoreServer.Reply removeCoupon(StoreServer.Request request) {
        store.cart(request.session()).vouchers.clear();
        JsonObject reply = new JsonObject();
        reply.add("coupon", status("failure", "The coupon was removed."));
        return StoreServer.Reply.json(cartFields(reply, request));
    }

    private StoreServer.Reply giftWrap(StoreServer.Request request, boolean on) {
        if (!"1".equals(store.settings().getAsJsonObject("gift_wrapping").get("available").getAsString())) {
            return failure("This store offers no gift wrapping.");
        }
        store.cart(request.session()).giftWrap = on;
        return StoreServer.Reply.json(cartFields(status("success", on ? "Gift wrapping was added." : "Gift wrapping was removed."), request));
    }

    private StoreServer.Reply delayShipping(StoreServer.Request request, boolean on) {
        if (!"1".equals(store.settings().get("delay_shipping").getAsString())) {
            return failure("This store ships the whole order at once.");
        }
        store.cart(request.session()).delayShipping = on;
        return StoreServer.Reply.json(status("success", on ? "The available items will ship first." : "The order will ship at once."));
    }

    /** Keeps the gift message sent on the way to checkout (request_type "giftwrapping_message"). */
    private StoreServer.Reply giftMessage(StoreServer.Request request) {
        Cart cart = store.cart(request.session());
        if (cart.lines.isEmpty()) {
            return failure("Your cart is empty.");
        }
        if ("giftwrapping_message".equals(request.param("request_type"))) {
            cart.giftMessage = request.param("message");
        }
        return StoreServer.Reply.json(status("success", ""));
    }
}
