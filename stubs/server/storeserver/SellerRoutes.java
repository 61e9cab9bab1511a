/*
 * Part of the store server stand-in: sellers, their pages, products and reviews, and the seller
 * dashboard. Reviews are kept on the seller's entry of the catalogue while the server runs, and a
 * seller's rating is the average of its reviews.
 */
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class SellerRoutes {

    /** The sort orders of a seller's products: label, order label, order_by, order_way. */
    private static final String[][] SORTS = {
            {"Price", "Low to high", "price", "asc"},
            {"Price", "High to low", "price", "desc"},
            {"Name", "A to Z", "name", "asc"},
            {"Name", "Z to A", "name", "desc"}};

    private SellerRoutes() {
    }

    static void register(StoreServer server, Store store) {
        server.route("app/sellers", request -> StoreServer.Reply.json(sellers(store)));
        server.route("app/seller", request -> StoreServer.Reply.json(sellerPage(store, request)));
        server.route("app/seller/reviews", request -> StoreServer.Reply.json(reviews(store, request)));
        server.route("app/seller/review/save", request -> StoreServer.Reply.json(saveReview(store, request)));
        server.route("app/seller/dashboard", request -> StoreServer.Reply.html(dashboard(store, request)));
    }

    /** The sellers list: id, name, banner and rating of each seller. */
    static JsonObject sellers(Store store) {
        JsonArray sellers = new JsonArray();
        for (JsonElement element : store.catalogue.getAsJsonArray("sellers")) {
            JsonObject seller = element.getAsJsonObject();
            JsonObject card = new JsonObject();
            card.addProperty("seller_id", seller.get("id").getAsString());
            card.addProperty("name", seller.get("name").getAsString());
            card.addProperty("banner", store.imageUrl(seller.get("banner").getAsString()));
            card.addProperty("rating", rating(seller));
            sellers.add(card);
        }
        JsonObject reply = status("success", null);
        reply.add("sellers", sellers);
        return reply;
    }

    /**
     * One page of the seller's products, filtered by filter_category_id and sorted by order_by
     * (price or name) and sort_by (asc or desc); unless only_products is "1", also the seller's
     * profile and the filters: the categories of its products and the sort orders.
     */
    static JsonObject sellerPage(Store store, StoreServer.Request request) {
        JsonObject seller = store.find("sellers", "id", request.param("seller_id"));
        if (seller == null) {
            return status("failure", "No such seller");
        }
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject product : store.products()) {
            if (product.get("seller_id").getAsString().equals(seller.get("id").getAsString())) {
                products.add(product);
            }
        }
        String categoryId = request.param("filter_category_id");
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject product : products) {
            if (categoryId.isEmpty() || product.get("category").getAsString().equals(categoryId)) {
                shown.add(product);
            }
        }
        Comparator<JsonObject> order = null;
        if (request.param("order_by").equals("price")) {
            order = Comparator.comparingDouble(store::finalPrice);
        } else if (request.param("order_by").equals("name")) {
            order = Comparator.comparing(product -> product.get("name").getAsString().toLowerCase(Locale.ROOT));
        }
        if (order != null) {
            shown.sort(request.param("sort_by").equals("desc") ? order.reversed() : order);
        }
        JsonArray cards = new JsonArray();
        for (JsonObject product : page(shown, request)) {
            cards.add(store.productCard(product, request));
        }

        JsonObject info = new JsonObject();
        if (!request.param("only_products").equals("1")) {
            info = profile(store, seller);
            JsonArray categories = new JsonArray();
            Set<String> categoryIds = new LinkedHashSet<>();
            for (JsonObject product : products) {
                categoryIds.add(product.get("category").getAsString());
            }
            for (String id : categoryIds) {
                JsonObject category = new JsonObject();
                category.addProperty("id_category", id);
                category.addProperty("name", categoryName(store, id));
                categories.add(category);
            }
            JsonArray sorts = new JsonArray();
            for (String[] sort : SORTS) {
                JsonObject entry = new JsonObject();
                entry.addProperty("label", sort[0]);
                entry.addProperty("order_by_label", sort[1]);
                entry.addProperty("order_by", sort[2]);
                entry.addProperty("order_way", sort[3]);
                sorts.add(entry);
            }
            JsonObject filters = new JsonObject();
            filters.add("category", categories);
            filters.add("sort", sorts);
            info.add("filters", filters);
        }
        info.add("products", cards);
        JsonObject reply = status("success", null);
        reply.add("seller_info", info);
        return reply;
    }

    /** One page of the seller's reviews, newest first; unless only_comments is "1", also its profile. */
    static JsonObject reviews(Store store, StoreServer.Request request) {
        JsonObject seller = store.find("sellers", "id", request.param("seller_id"));
        if (seller == null) {
            return status("failure", "No such seller");
        }
        List<JsonObject> reviews = new ArrayList<>();
        for (JsonElement review : seller.getAsJsonArray("reviews")) {
            reviews.add(review.getAsJsonObject());
        }
        Collections.reverse(reviews);
        JsonArray comments = new JsonArray();
        for (JsonObject review : page(reviews, request)) {
            JsonObject comment = new JsonObject();
            comment.addProperty("customer", review.get("customer").getAsString());
            comment.addProperty("title", review.get("title").getAsString());
            comment.addProperty("comment", review.get("comment").getAsString());
            comment.addProperty("rating", String.valueOf(review.get("rating").getAsDouble()));
            comment.addProperty("date", review.get("date").getAsString());
            comments.add(comment);
        }
        JsonObject info = request.param("only_comments").equals("1") ? new JsonObject() : profile(store, seller);
        info.add("comments", comments);
        JsonObject reply = status("success", null);
        reply.add("seller_info", info);
        return reply;
    }

    /**
     * Keeps a review (seller_id, title, text, rating from 1 to 5) when the seller takes reviews.
     * The app sends no session with it, so the writer is shown as a guest.
     */
    static JsonObject saveReview(Store store, StoreServer.Request request) {
        JsonObject seller = store.find("sellers", "id", request.param("seller_id"));
        if (seller == null) {
            return status("failure", "No such seller");
        }
        if (!seller.get("write_review").getAsString().equals("1")) {
            return status("failure", "This seller does not take reviews");
        }
        String title = request.param("title").trim();
        String text = request.param("text").trim();
        if (title.isEmpty() || text.isEmpty()) {
            return status("failure", "Please give a title and a comment");
        }
        double rating = 0;
        try {
            rating = Double.parseDouble(request.param("rating"));
        } catch (NumberFormatException notANumber) {
            // no rating
        }
        if (rating < 1 || rating > 5) {
            return status("failure", "Please give a rating from 1 to 5");
        }
        JsonObject review = new JsonObject();
        // Every review is saved under the name Guest and only in memory, on the seller's catalogue
        // entry, so saved reviews are lost when the server stops; a real store keeps them.
        review.addProperty("customer", "Guest");
        review.addProperty("title", title);
        review.addProperty("comment", text);
        review.addProperty("rating", rating);
        review.addProperty("date", LocalDate.now().toString());
        seller.getAsJsonArray("reviews").add(review);
        return status("success", "Thank you for your review");
    }

    /** The seller dashboard page of the session's customer: profile, products and reviews. */
    static String dashboard(Store store, StoreServer.Request request) {
        Store.Session session = request.session();
        JsonObject seller = null;
        for (JsonElement element : store.catalogue.getAsJsonArray("sellers")) {
            if (session.isLoggedIn() && element.getAsJsonObject().get("customer_id").getAsString().equals(session.customerId)) {
                seller = element.getAsJsonObject();
            }
        }
        if (seller == null) {
            return "<html><body><p>Log in as a seller to see your dashboard.</p></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><body>");
        html.append("<h1>").append(escape(seller.get("name").getAsString())).append("</h1>");
        html.append("<p>").append(escape(seller.get("address").getAsString())).append("</p>");
        html.append("<p>Rating ").append(rating(seller)).append(" from ")
                .append(seller.getAsJsonArray("reviews").size()).append(" reviews</p>");
        html.append("<h2>Products</h2><ul>");
        for (JsonObject product : store.products()) {
            if (product.get("seller_id").getAsString().equals(seller.get("id").getAsString())) {
                html.append("<li>").append(escape(product.get("name").getAsString())).append(", ")
                        .append(store.formatPrice(store.finalPrice(product), request.currencyId()))
                        .append(", ").append(product.get("quantity").getAsInt()).append(" in stock</li>");
            }
        }
        html.append("</ul><h2>Reviews</h2><ul>");
        for (JsonElement element : seller.getAsJsonArray("reviews")) {
            JsonObject review = element.getAsJsonObject();
            html.append("<li><b>").append(escape(review.get("title").getAsString())).append("</b> (")
                    .append(review.get("rating").getAsDouble()).append(") ")
                    .append(escape(review.get("comment").getAsString())).append(", ")
                    .append(escape(review.get("customer").getAsString())).append(", ")
                    .append(review.get("date").getAsString()).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** Name, address, rating, images, policies and the write-review flag of a seller. */
    private static JsonObject profile(Store store, JsonObject seller) {
        JsonObject info = new JsonObject();
        info.addProperty("name", seller.get("name").getAsString());
        info.addProperty("address", seller.get("address").getAsString());
        info.addProperty("rating", rating(seller));
        info.addProperty("logo", store.imageUrl(seller.get("logo").getAsString()));
        info.addProperty("banner", store.imageUrl(seller.get("banner").getAsString()));
        info.addProperty("return_policy", seller.get("return_policy").getAsString());
        info.addProperty("shipping_policy", seller.get("shipping_policy").getAsString());
        info.addProperty("write_review", seller.get("write_review").getAsString());
        return info;
    }

    /** The average of the seller's review ratings, such as "4.5"; "0.0" without reviews. */
    static String rating(JsonObject seller) {
        double sum = 0;
        JsonArray reviews = seller.getAsJsonArray("reviews");
        for (JsonElement review : reviews) {
            sum += review.getAsJsonObject().get("rating").getAsDouble();
        }
        return String.format(Locale.US, "%.1f", reviews.size() == 0 ? 0 : sum / reviews.size());
    }

    /** The part of a list that page_number (from 1) and item_count (10 if not sent) ask for. */
    private static List<JsonObject> page(List<JsonObject> items, StoreServer.Request request) {
        int size = number(request.param("item_count"), 10);
        int from = Math.min(items.size(), Math.max(0, (number(request.param("page_number"), 1) - 1) * size));
        return items.subList(from, Math.min(items.size(), from + Math.max(0, size)));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException notANumber) {
            return otherwise;
        }
    }

    /** A category's name, looked up among the categories and their children. */
    private static String categoryName(Store store, String id) {
        for (JsonElement element : store.catalogue.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (category.get("id").getAsString().equals(id)) {
                return category.get("name").getAsString();
            }
            if (category.has("children")) {
                for (JsonElement child : category.getAsJsonArray("children")) {
                    if (child.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return child.getAsJsonObject().get("name").getAsString();
                    }
                }
            }
        }
        return id;
    }

    private static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (message != null) {
            reply.addProperty("message", message);
        }
        return reply;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
