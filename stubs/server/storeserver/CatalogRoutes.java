/*
 * Part of the store server stand-in: category and search listings, filters and the wishlist.
 *
 * A listing covers a category with its sub-categories, the products whose name holds a search
 * term, or the whole catalogue when neither is sent. Its filter groups are worked out from the
 * products it covers: their categories (below the listed one), their price ranges and each of
 * their features. A filter choice's id is the group's key, an underscore and the value
 * ("category_4", "price_20-40", "feature:Composition_Cotton"); the listing's filter parameter
 * is the chosen ids, comma separated.
 */
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class CatalogRoutes {

    /** Width of a price range of the price filter, in the store's own currency. */
    static final int PRICE_STEP = 20;

    private CatalogRoutes() {
    }

    static void register(StoreServer server, Store store) {
        server.route("app/category", request -> StoreServer.Reply.json(listing(store, request)));
        server.route("app/filters", request -> StoreServer.Reply.json(filters(store, request)));
        server.route("app/wishlist", request -> StoreServer.Reply.json(wishlist(store, request)));
        server.route("app/wishlist/add", request -> StoreServer.Reply.json(addToWishlist(store, request)));
        server.route("app/wishlist/remove", request -> StoreServer.Reply.json(removeFromWishlist(store, request)));
    }

    /**
     * One page of a listing: {"fproducts": {"title", "products": [card]}}, filtered, sorted by
     * price ("low" ascending, "high" descending) and cut to page_number (from 1) of item_count.
     */
    static JsonObject listing(Store store, StoreServer.Request request) {
        List<JsonObject> products = new ArrayList<>();
        List<String> chosen = chosenFilters(request);
        for (JsonObject product : listed(store, request)) {
            if (matchesAll(store, product, chosen)) {
                products.add(product);
            }
        }
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(store::finalPrice);
        products.sort("high".equals(request.param("sort_by")) ? byPrice.reversed() : byPrice);
        int count = intParam(request, "item_count", 10);
        int from = Math.max(intParam(request, "page_number", 1) - 1, 0) * count;
        JsonArray cards = new JsonArray();
        for (int i = from; i < Math.min(from + count, products.size()); i++) {
            cards.add(store.productCard(products.get(i), request));
        }
        JsonObject fproducts = new JsonObject();
        fproducts.addProperty("title", title(store, request));
        fproducts.add("products", cards);
        JsonObject reply = new JsonObject();
        reply.add("fproducts", fproducts);
        return reply;
    }

    /**
     * The filter groups of a listing: {"filters": [{"name", "items": [{"id", "name",
     * "isSelected"}]}]}, a choice selected when the request's filter names it. Groups with no
     * choice are left out.
     */
    static JsonObject filters(Store store, StoreServer.Request request) {
        List<JsonObject> products = listed(store, request);
        List<String> chosen = chosenFilters(request);
        JsonArray groups = new JsonArray();

        Map<String, String> categories = new LinkedHashMap<>();
        Set<String> under = subtree(store, request.param("category_id"));
        for (JsonObject category : categoryNodes(store)) {
            String id = category.get("id").getAsString();
            boolean inListing = request.param("category_id").isEmpty() || (under.contains(id) && !id.equals(request.param("category_id")));
            if (inListing && countIn(store, products, "category_" + id) > 0) {
                categories.put("category_" + id, category.get("name").getAsString());
            }
        }
        addGroup(groups, "Category", categories, chosen);

        Map<String, String> prices = new LinkedHashMap<>();
        double highest = 0;
        for (JsonObject product : products) {
            highest = Math.max(highest, store.finalPrice(product));
        }
        for (int low = 0; low <= highest; low += PRICE_STEP) {
            String id = "price_" + low + "-" + (low + PRICE_STEP);
            if (countIn(store, products, id) > 0) {
                prices.put(id, store.formatPrice(low, request.currencyId()) + " - "
                        + store.formatPrice(low + PRICE_STEP, request.currencyId()));
            }
        }
        addGroup(groups, "Price", prices, chosen);

        Map<String, Map<String, String>> features = new LinkedHashMap<>();
        for (JsonObject product : products) {
            for (JsonElement element : product.getAsJsonArray("features")) {
                JsonObject feature = element.getAsJsonObject();
                String name = feature.get("name").getAsString();
                String value = feature.get("value").getAsString();
                features.computeIfAbsent(name, key -> new LinkedHashMap<>()).put("feature:" + name + "_" + value, value);
            }
        }
        for (Map.Entry<String, Map<String, String>> feature : features.entrySet()) {
            addGroup(groups, feature.getKey(), feature.getValue(), chosen);
        }

        JsonObject reply = new JsonObject();
        reply.add("filters", groups);
        return reply;
    }

    /**
     * The session customer's wishlist: {"products": [card with "id_wishlist_product"]}, in the
     * order the products were added; empty when nobody is logged in. A wishlist line is named by
     * its product, since a customer's wishlist holds each product once.
     */
    static JsonObject wishlist(Store store, StoreServer.Request request) {
        Store.Session session = request.session();
        JsonArray cards = new JsonArray();
        if (session.isLoggedIn()) {
            for (String productId : store.wishlist(session.customerId)) {
                JsonObject card = store.productCard(store.product(productId), request);
                card.addProperty("id_wishlist_product", productId);
                cards.add(card);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("products", cards);
        return reply;
    }

    /** Adds product_id to the session customer's wishlist: {"status", "message"}. */
    static JsonObject addToWishlist(Store store, StoreServer.Request request) {
        Store.Session session = request.session();
        String productId = request.param("product_id");
        if (!session.isLoggedIn()) {
            return status("failure", "Log in to keep a wishlist.");
        }
        if (store.product(productId) == null) {
            return status("failure", "No product " + productId + ".");
        }
        store.wishlist(session.customerId).add(productId);
        return status("success", "Added to your wishlist.");
    }

    /**
     * Takes the line id_wishlist_product, or when none is sent the product product_id, off the
     * session customer's wishlist: {"status", "message"}.
     */
    static JsonObject removeFromWishlist(Store store, StoreServer.Request request) {
        Store.Session session = request.session();
        String line = request.param("id_wishlist_product").isEmpty() ? request.param("product_id")
                : request.param("id_wishlist_product");
        if (!session.isLoggedIn()) {
            return status("failure", "Log in to keep a wishlist.");
        }
        if (!store.wishlist(session.customerId).remove(line)) {
            return status("failure", "The product is not on your wishlist.");
        }
        return status("success", "Removed from your wishlist.");
    }

    /** The products a listing covers, before filters: a category's, a search's, or all. */
    static List<JsonObject> listed(Store store, StoreServer.Request request) {
        String categoryId = request.param("category_id");
        String term = request.param("search_term").trim().toLowerCase(Locale.ROOT);
        Set<String> categories = categoryId.isEmpty() ? null : subtree(store, categoryId);
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject product : store.products()) {
            if (categories != null && !categories.contains(product.get("category").getAsString())) {
                continue;
            }
            if (!term.isEmpty() && !product.get("name").getAsString().toLowerCase(Locale.ROOT).contains(term)) {
                continue;
            }
            products.add(product);
        }
        return products;
    }

    /** The listing's title: the category's name, the search term, or the store's name. */
    static String title(Store store, StoreServer.Request request) {
        for (JsonObject category : categoryNodes(store)) {
            if (category.get("id").getAsString().equals(request.param("category_id"))) {
                return category.get("name").getAsString();
            }
        }
        if (!request.param("search_term").trim().isEmpty()) {
            return request.param("search_term").trim();
        }
        return store.settings().get("store_name").getAsString();
    }

    /** Every category of the tree, parents before their children. */
    static List<JsonObject> categoryNodes(Store store) {
        List<JsonObject> nodes = new ArrayList<>();
        collect(store.catalogue.getAsJsonArray("categories"), nodes);
        return nodes;
    }

    private static void collect(JsonArray categories, List<JsonObject> nodes) {
        for (JsonElement element : categories) {
            nodes.add(element.getAsJsonObject());
            if (element.getAsJsonObject().has("children")) {
                collect(element.getAsJsonObject().getAsJsonArray("children"), nodes);
            }
        }
    }

    /** A category's id with the ids of all its sub-categories; empty for an unknown id. */
    static Set<String> subtree(Store store, String categoryId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject category : categoryNodes(store)) {
            if (category.get("id").getAsString().equals(categoryId)) {
                List<JsonObject> nodes = new ArrayList<>();
                nodes.add(category);
                if (category.has("children")) {
                    collect(category.getAsJsonArray("children"), nodes);
                }
                for (JsonObject node : nodes) {
                    ids.add(node.get("id").getAsString());
                }
            }
        }
        return ids;
    }

    /** The filter ids that the request's filter parameter names. */
    static List<String> chosenFilters(StoreServer.Request request) {
        List<String> chosen = new ArrayList<>();
        for (String id : request.param("filter").split(",")) {
            if (id.trim().indexOf('_') > 0) {
                chosen.add(id.trim());
            }
        }
        return chosen;
    }

    static boolean matchesAll(Store store, JsonObject product, List<String> chosen) {
        for (String id : chosen) {
            if (!matches(store, product, id)) {
                return false;
            }
        }
        return true;
    }

    /** Whether a product has the filter choice: its category, price range or feature value. */
    static boolean matches(Store store, JsonObject product, String filterId) {
        String group = filterId.substring(0, filterId.indexOf('_'));
        String value = filterId.substring(filterId.indexOf('_') + 1);
        if (group.equals("category")) {
            return subtree(store, value).contains(product.get("category").getAsString());
        }
        if (group.equals("price")) {
            List<String> bounds = Arrays.asList(value.split("-"));
            double price = store.finalPrice(product);
            return bounds.size() == 2 && price >= Double.parseDouble(bounds.get(0)) && price < Double.parseDouble(bounds.get(1));
        }
        if (group.startsWith("feature:")) {
            for (JsonElement element : product.getAsJsonArray("features")) {
                JsonObject feature = element.getAsJsonObject();
                if (feature.get("name").getAsString().equals(group.substring("feature:".length()))
                        && feature.get("value").getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int countIn(Store store, List<JsonObject> products, String filterId) {
        int count = 0;
        for (JsonObject product : products) {
            if (matches(store, product, filterId)) {
                count++;
            }
        }
        return count;
    }

    private static void addGroup(JsonArray groups, String name, Map<String, String> choices, List<String> chosen) {
        if (choices.isEmpty()) {
            return;
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<String, String> choice : choices.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", choice.getKey());
            item.addProperty("name", choice.getValue());
            item.addProperty("isSelected", chosen.contains(choice.getKey()));
            items.add(item);
        }
        JsonObject group = new JsonObject();
        group.addProperty("name", name);
        group.add("items", items);
        groups.add(group);
    }

    private static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static int intParam(StoreServer.Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.param(name).trim());
        } catch (NumberFormatException notANumber) {
            return fallback;
        }
    }
}
