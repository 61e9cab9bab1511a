/*
 * Part of the store server stand-in: the product page. app/product answers one product of the
 * catalogue with its images, options and combinations, customization fields, features, seller,
 * pack contents and accessories (as product cards), attachments, video and page address, priced in
 * the request's currency and with its wishlist state for the request's session. The attachments'
 * files are served under attachments/.
 */
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(StoreServer server, Store store) {
        server.route("app/product", ProductRoutes::product);
        server.route("attachments/*", request -> attachmentFile(store, request.path.substring("attachments/".length())));
    }

    private static StoreServer.Reply product(StoreServer.Request request) {
        Store store = request.store;
        JsonObject product = store.product(request.param("product_id"));
        JsonObject reply = new JsonObject();
        if (product == null) {
            reply.addProperty("status", "failure");
            reply.addProperty("message", "No product " + request.param("product_id"));
            return StoreServer.Reply.json(reply);
        }
        String id = product.get("id").getAsString();
        String currencyId = request.currencyId();
        JsonObject page = new JsonObject();
        page.addProperty("name", product.get("name").getAsString());
        page.addProperty("price", store.formatPrice(product.get("price").getAsDouble(), currencyId));
        page.addProperty("product_url", store.pageUrl("product/" + id));
        page.addProperty("description", product.get("description").getAsString());
        page.addProperty("is_in_wishlist", String.valueOf(store.inWishlist(request.session(), id)));
        page.addProperty("new_product", Store.flag(product, "new"));
        page.addProperty("on_sale_product", Store.flag(product, "on_sale"));
        page.addProperty("product_youtube_url", product.has("video") ? product.get("video").getAsString() : "");
        page.addProperty("available_for_order", Store.flag(product, "available_for_order"));
        page.addProperty("show_price", Store.flag(product, "show_price"));
        page.addProperty("allow_out_of_stock", Store.flag(product, "allow_out_of_stock"));
        page.addProperty("quantity", product.get("quantity").getAsString());
        page.addProperty("minimal_quantity", product.get("minimal_quantity").getAsString());
        boolean discounted = store.discountPercent(product) > 0;
        page.addProperty("discount_price", discounted ? store.formatPrice(store.finalPrice(product), currencyId) : "");
        page.addProperty("discount_percentage", discounted ? String.valueOf(store.discountPercent(product)) : "");

        JsonArray images = new JsonArray();
        for (JsonElement image : product.getAsJsonArray("images")) {
            JsonObject src = new JsonObject();
            src.addProperty("src", store.imageUrl(image.getAsString()));
            images.add(src);
        }
        page.add("images", images);
        page.add("options", product.getAsJsonArray("options"));

        // A combination's code is its value ids in option order; a price of 0 is "no own price"
        JsonArray combinations = new JsonArray();
        for (JsonElement element : product.getAsJsonArray("combinations")) {
            JsonObject combination = element.getAsJsonObject();
            StringBuilder code = new StringBuilder();
            for (JsonElement value : combination.getAsJsonArray("values")) {
                code.append(code.length() > 0 ? "_" : "").append(value.getAsString());
            }
            double price = combination.get("price").getAsDouble();
            JsonObject item = new JsonObject();
            item.addProperty("combination_code", code.toString());
            item.addProperty("id_product_attribute", combination.get("id_product_attribute").getAsString());
            item.addProperty("price", price > 0 ? store.formatPrice(price, currencyId) : "0");
            item.addProperty("quantity", combination.get("quantity").getAsString());
            item.addProperty("minimal_quantity", combination.get("minimal_quantity").getAsString());
            combinations.add(item);
        }
        page.add("combinations", combinations);

        // File fields can't be filled in the app: a product with one tells so in its message
        JsonArray fields = new JsonArray();
        boolean fileField = false;
        for (JsonElement element : product.getAsJsonArray("customization_fields")) {
            JsonObject field = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id_customization_field", field.get("id").getAsString());
            item.addProperty("required", Store.flag(field, "required"));
            item.addProperty("type", field.get("type").getAsString());
            item.addProperty("label", field.get("label").getAsString());
            fields.add(item);
            fileField |= field.get("type").getAsString().equals("file");
        }
        JsonObject customization = new JsonObject();
        customization.add("customizable_items", fields);
        page.add("customization_fields", customization);
        page.addProperty("has_file_customization", fileField ? "1" : "0");
        page.addProperty("customization_message", fileField ? "Please customize this product on the store's website." : "");

        JsonArray features = new JsonArray();
        for (JsonElement feature : product.getAsJsonArray("features")) {
            features.add(feature.getAsJsonObject());
        }
        page.add("product_info", features);

        JsonArray sellers = new JsonArray();
        JsonObject seller = store.find("sellers", "id", product.get("seller_id").getAsString());
        if (seller != null) {
            JsonObject details = new JsonObject();
            details.addProperty("seller_id", seller.get("id").getAsString());
            details.addProperty("name", seller.get("name").getAsString());
            details.addProperty("address", seller.get("address").getAsString());
            details.addProperty("write_review", seller.get("write_review").getAsString());
            sellers.add(details);
        }
        page.add("seller_info", sellers);

        JsonObject pack = new JsonObject();
        pack.add("pack_items", cards(request, product.getAsJsonArray("pack"), true));
        page.add("pack_products", pack);
        JsonObject accessories = new JsonObject();
        accessories.add("accessories_items", cards(request, product.getAsJsonArray("accessories"), false));
        page.add("accessories", accessories);

        JsonArray attachments = new JsonArray();
        for (JsonElement element : product.getAsJsonArray("attachments")) {
            JsonObject attachment = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("display_name", attachment.get("name").getAsString());
            item.addProperty("description", attachment.get("description").getAsString());
            item.addProperty("file_size", attachment.get("size").getAsString());
            item.addProperty("file_url", store.pageUrl("attachments/" + attachment.get("file").getAsString()));
            attachments.add(item);
        }
        page.add("product_attachments", attachments);

        reply.add("product", page);
        return StoreServer.Reply.json(reply);
    }

    /** Product cards for a list of ids, or of pack entries ({"id", "quantity"}). */
    private static JsonArray cards(StoreServer.Request request, JsonArray entries, boolean packEntries) {
        JsonArray cards = new JsonArray();
        for (JsonElement entry : entries) {
            String id = packEntries ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
            JsonObject product = request.store.product(id);
            if (product != null) {
                cards.add(request.store.productCard(product, request));
            }
        }
        return cards;
    }

    /** An attachment's file: a short text made from the attachment, or nothing for an unknown file. */
    private static StoreServer.Reply attachmentFile(Store store, String file) {
        for (JsonObject product : store.products()) {
            for (JsonElement element : product.getAsJsonArray("attachments")) {
                JsonObject attachment = element.getAsJsonObject();
                if (attachment.get("file").getAsString().equals(file)) {
                    // The file's body is the attachment's name and description as UTF-8 text, with
                    // a newline after each, rather than an uploaded file as a real store serves.
                    String text = attachment.get("name").getAsString() + "\n" + attachment.get("description").getAsString() + "\n";
                    return new StoreServer.Reply("application/octet-stream", text.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return new StoreServer.Reply("application/octet-stream", new byte[0]);
    }
}
