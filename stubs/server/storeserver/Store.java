/*
 * The store server's data: the catalogue read from catalogue.json (categories, products, sellers,
 * CMS pages, languages, currencies, carriers, vouchers and the store's settings) and the state it
 * keeps while it runs (sessions, customers, wishlists). Prices are worked out here in the currency
 * a request asks for. The parts of the app keep their own state in their route classes.
 */
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Store {

    /** Where catalogue.json lies, from the project's root or from the server's own folder. */
    static final String[] CATALOGUE_PATHS = {"stubs/server/catalogue.json", "catalogue.json"};

    /** A session that the store handed out: its token and, once logged in, its customer. */
    public static class Session {
        public final String token;
        public String customerId = "";
        public boolean guest;
        /** The id of the session's cart, "" until one is started. */
        public String cartId = "";

        Session(String token) {
            this.token = token;
        }

        public boolean isLoggedIn() {
            return !customerId.isEmpty();
        }
    }

    public final JsonObject catalogue;
    private final StoreServer server;
    private final Map<String, Session> sessions = new HashMap<>();
    /** Customers by e-mail, those of the catalogue first, then those who signed up. */
    public final Map<String, JsonObject> customers = new LinkedHashMap<>();
    /** Product ids on each customer's wishlist, by customer id, in the order they were added. */
    public final Map<String, Set<String>> wishlists = new HashMap<>();
    /** Carts by id. */
    public final Map<String, Cart> carts = new HashMap<>();
    /**
     * Orders, oldest first: {"id", "reference", "customer_id", "date", "lines": [{"product_id",
     * "id_product_attribute", "quantity"}], ...} and whatever else the checkout records.
     */
    public final List<JsonObject> orders = new ArrayList<>();
    private int nextId = 1000;

    Store(StoreServer server) throws Exception {
        this.server = server;
        catalogue = new JsonParser().parse(new String(Files.readAllBytes(catalogueFile().toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement customer : catalogue.getAsJsonArray("customers")) {
            customers.put(customer.getAsJsonObject().get("email").getAsString().toLowerCase(Locale.ROOT), customer.getAsJsonObject());
        }
    }

    static File catalogueFile() {
        for (String path : CATALOGUE_PATHS) {
            if (new File(path).exists()) {
                return new File(path);
            }
        }
        throw new IllegalStateException("catalogue.json not found");
    }

    /** A new id for something the store creates. */
    public String newId() {
        return String.valueOf(nextId++);
    }

    /** The session a token names; a new one when the token is empty or unknown. */
    public Session session(String token) {
        Session session = sessions.get(token);
        if (session == null) {
            session = new Session("session-" + newId());
            sessions.put(session.token, session);
        }
        return session;
    }

    /** The session's cart, started when it has none. */
    public Cart cart(Session session) {
        Cart cart = carts.get(session.cartId);
        if (cart == null) {
            cart = new Cart(newId());
            carts.put(cart.id, cart);
            session.cartId = cart.id;
        }
        return cart;
    }

    /** The customer with this id, or null. */
    public JsonObject customer(String customerId) {
        for (JsonObject customer : customers.values()) {
            if (customer.get("id").getAsString().equals(customerId)) {
                return customer;
            }
        }
        return null;
    }

    public JsonObject settings() {
        return catalogue.getAsJsonObject("settings");
    }

    /** A catalogue list's entry by its id, or null. */
    public JsonObject find(String list, String idField, String id) {
        for (JsonElement element : catalogue.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(idField).getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject product(String id) {
        return find("products", "id", id);
    }

    public List<JsonObject> products() {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("products")) {
            products.add(element.getAsJsonObject());
        }
        return products;
    }

    /** The language with this ISO code, or the store's default. */
    public JsonObject language(String isoCode) {
        JsonObject language = find("languages", "iso_code", isoCode.toLowerCase(Locale.ROOT));
        return language != null ? language : catalogue.getAsJsonArray("languages").get(0).getAsJsonObject();
    }

    /** The currency with this id, or the store's default. */
    public JsonObject currency(String currencyId) {
        JsonObject currency = find("currencies", "id_currency", currencyId);
        return currency != null ? currency : catalogue.getAsJsonArray("currencies").get(0).getAsJsonObject();
    }

    /** An amount in the store's own currency, converted into the given currency. */
    public double convert(double amount, String currencyId) {
        return Math.round(amount * currency(currencyId).get("rate").getAsDouble() * 100) / 100.0;
    }

    /** An amount in the store's own currency, converted and written with the currency's sign. */
    public String formatPrice(double amount, String currencyId) {
        return currency(currencyId).get("sign").getAsString() + String.format(Locale.US, "%.2f", convert(amount, currencyId));
    }

    /** The product's price once its discount is taken off, in the store's own currency. */
    public double finalPrice(JsonObject product) {
        double price = product.get("price").getAsDouble();
        return Math.round(price * (100 - discountPercent(product))) / 100.0;
    }

    public int discountPercent(JsonObject product) {
        return product.has("discount_percent") ? product.get("discount_percent").getAsInt() : 0;
    }

    /** The address of one of the store's images, served by the image route. */
    public String imageUrl(String name) {
        return server.getBaseUrl() + "img/" + name + ".png";
    }

    /** The address of a page under the store's base URL. */
    public String pageUrl(String path) {
        return server.getBaseUrl() + path;
    }

    public boolean inWishlist(Session session, String productId) {
        Set<String> wishlist = wishlists.get(session.customerId);
        return wishlist != null && wishlist.contains(productId);
    }

    public Set<String> wishlist(String customerId) {
        Set<String> wishlist = wishlists.get(customerId);
        if (wishlist == null) {
            wishlist = new LinkedHashSet<>();
            wishlists.put(customerId, wishlist);
        }
        return wishlist;
    }

    /** A product as the app's product cards and lists show it, priced for the request. */
    public JsonObject productCard(JsonObject product, StoreServer.Request request) {
        String currencyId = request.currencyId();
        JsonObject card = new JsonObject();
        card.addProperty("id", product.get("id").getAsString());
        card.addProperty("src", imageUrl(product.getAsJsonArray("images").get(0).getAsString()));
        card.addProperty("name", product.get("name").getAsString());
        card.addProperty("price", formatPrice(product.get("price").getAsDouble(), currencyId));
        boolean discounted = discountPercent(product) > 0;
        card.addProperty("discount_price", discounted ? formatPrice(finalPrice(product), currencyId) : "");
        card.addProperty("discount_percentage", discounted ? String.valueOf(discountPercent(product)) : "");
        card.addProperty("new_products", flag(product, "new"));
        card.addProperty("on_sale_products", flag(product, "on_sale"));
        card.addProperty("available_for_order", flag(product, "available_for_order"));
        card.addProperty("show_price", flag(product, "show_price"));
        card.addProperty("is_in_wishlist", String.valueOf(inWishlist(request.session(), product.get("id").getAsString())));
        return card;
    }

    /** A catalogue flag as the app reads it: "1" or "0". */
    public static String flag(JsonObject object, String name) {
        return object.has(name) && object.get(name).getAsBoolean() ? "1" : "0";
    }

    public static JsonArray array(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        for (JsonObject object : objects) {
            array.add(object);
        }
        return array;
    }
}
