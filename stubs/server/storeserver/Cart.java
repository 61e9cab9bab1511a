/*
 * Part of the store server stand-in: a cart and the sums worked out from it. Prices are in the
 * store's own currency; Store.formatPrice turns them into the currency a request asks for.
 */
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Cart {

    /** One product line: the product, its combination ("" for none), quantity and customization. */
    public static class Line {
        public final String productId;
        public final String attributeId;
        public int quantity;
        /** Customization texts: {"id_customization_field", "text_value", "type"}. */
        public final List<JsonObject> customization = new ArrayList<>();

        public Line(String productId, String attributeId, int quantity) {
            this.productId = productId;
            this.attributeId = attributeId;
            this.quantity = quantity;
        }
    }

    public final String id;
    public final List<Line> lines = new ArrayList<>();
    /** Codes of the vouchers applied, in the order they were applied. */
    public final List<String> vouchers = new ArrayList<>();
    public boolean giftWrap;
    public String giftMessage = "";
    public boolean delayShipping;

    public Cart(String id) {
        this.id = id;
    }

    /** The line of a product and combination, or null. */
    public Line line(String productId, String attributeId) {
        for (Line line : lines) {
            if (line.productId.equals(productId) && line.attributeId.equals(attributeId)) {
                return line;
            }
        }
        return null;
    }

    public int itemCount() {
        int count = 0;
        for (Line line : lines) {
            count += line.quantity;
        }
        return count;
    }

    /** The combination a line names, or null. */
    public static JsonObject combination(JsonObject product, String attributeId) {
        for (JsonElement combination : product.getAsJsonArray("combinations")) {
            if (combination.getAsJsonObject().get("id_product_attribute").getAsString().equals(attributeId)) {
                return combination.getAsJsonObject();
            }
        }
        return null;
    }

    /** The price of one item of a line: the combination's own price when it has one. */
    public static double unitPrice(Store store, Line line) {
        JsonObject product = store.product(line.productId);
        JsonObject combination = combination(product, line.attributeId);
        if (combination != null && combination.get("price").getAsDouble() > 0) {
            return combination.get("price").getAsDouble();
        }
        return store.finalPrice(product);
    }

    /** How many items of a line the store has. */
    public static int stock(Store store, Line line) {
        JsonObject product = store.product(line.productId);
        JsonObject combination = combination(product, line.attributeId);
        return (combination != null ? combination : product).get("quantity").getAsInt();
    }

    /** Whether the store can deliver the line's quantity. */
    public static boolean inStock(Store store, Line line) {
        return store.product(line.productId).get("allow_out_of_stock").getAsBoolean() || stock(store, line) >= line.quantity;
    }

    public double productsTotal(Store store) {
        double total = 0;
        for (Line line : lines) {
            total += unitPrice(store, line) * line.quantity;
        }
        return Math.round(total * 100) / 100.0;
    }

    /** What one voucher takes off the products' total. */
    public double voucherValue(Store store, JsonObject voucher) {
        return voucher.has("percent") ? productsTotal(store) * voucher.get("percent").getAsDouble() / 100 : voucher.get("amount").getAsDouble();
    }

    /** What the applied vouchers take off the products' total. */
    public double voucherDiscount(Store store) {
        double discount = 0;
        for (String code : vouchers) {
            discount += voucherValue(store, store.find("vouchers", "code", code));
        }
        return Math.round(Math.min(discount, productsTotal(store)) * 100) / 100.0;
    }

    public double giftWrapCost(Store store) {
        return giftWrap ? store.settings().getAsJsonObject("gift_wrapping").get("cost").getAsDouble() : 0;
    }

    /** Products less vouchers plus gift wrapping, before shipping. */
    public double total(Store store) {
        return Math.round((productsTotal(store) - voucherDiscount(store) + giftWrapCost(store)) * 100) / 100.0;
    }

    /** The options of a line's combination, such as "Size: S, Color: White"; "" for none. */
    public static String attributes(JsonObject product, String attributeId) {
        JsonObject combination = combination(product, attributeId);
        List<String> names = new ArrayList<>();
        if (combination != null) {
            for (JsonElement value : combination.getAsJsonArray("values")) {
                for (JsonElement option : product.getAsJsonArray("options")) {
                    for (JsonElement item : option.getAsJsonObject().getAsJsonArray("items")) {
                        if (item.getAsJsonObject().get("id").getAsString().equals(value.getAsString())) {
                            names.add(option.getAsJsonObject().get("title").getAsString() + ": " + item.getAsJsonObject().get("name").getAsString());
                        }
                    }
                }
            }
        }
        return String.join(", ", names);
    }

    /** The lines as the app's cart and order summaries show them, priced for the request. */
    public JsonArray linesJson(Store store, StoreServer.Request request) {
        JsonArray products = new JsonArray();
        for (Line line : lines) {
            JsonObject product = store.product(line.productId);
            JsonObject json = new JsonObject();
            json.addProperty("product_id", line.productId);
            json.addProperty("id_product_attribute", line.attributeId);
            json.addProperty("is_gift_product", "0");
            JsonArray customization = new JsonArray();
            for (JsonObject text : line.customization) {
                customization.add(text);
            }
            json.add("customizable_items", customization);
            json.addProperty("stock", inStock(store, line));
            json.addProperty("name", product.get("name").getAsString());
            json.addProperty("src", store.imageUrl(product.getAsJsonArray("images").get(0).getAsString()));
            json.addProperty("attributes", attributes(product, line.attributeId));
            json.addProperty("quantity", String.valueOf(line.quantity));
            json.addProperty("price", request.price(unitPrice(store, line)));
            json.addProperty("total", request.price(unitPrice(store, line) * line.quantity));
            products.add(json);
        }
        return products;
    }

    /** The applied vouchers: {"code", "name", "value"}, the value taken off. */
    public JsonArray vouchersJson(Store store, StoreServer.Request request) {
        JsonArray json = new JsonArray();
        for (String code : vouchers) {
            JsonObject voucher = store.find("vouchers", "code", code);
            JsonObject row = row(voucher.get("name").getAsString(), "-" + request.price(voucherValue(store, voucher)));
            row.addProperty("code", code);
            json.add(row);
        }
        return json;
    }

    /** The total rows: products, vouchers, gift wrapping, shipping when it is known, total. */
    public JsonArray totalsJson(Store store, Double shipping, StoreServer.Request request) {
        JsonArray totals = new JsonArray();
        totals.add(row("Products", request.price(productsTotal(store))));
        if (voucherDiscount(store) > 0) {
            totals.add(row("Vouchers", "-" + request.price(voucherDiscount(store))));
        }
        if (giftWrap) {
            totals.add(row("Gift wrapping", request.price(giftWrapCost(store))));
        }
        if (shipping != null) {
            totals.add(row("Shipping", request.price(shipping)));
        }
        totals.add(row("Total", request.price(total(store) + (shipping == null ? 0 : shipping))));
        return totals;
    }

    static JsonObject row(String name, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("value", value);
        return row;
    }
}
