/*
 * Part of the store server stand-in: a cart and the sums worked out from it. Prices are in the
 * store's own currency; Store.formatPrice turns them into the currency a request asks for.
 */
package storeserver;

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

    /** What the applied vouchers take off the products' total. */
    public double voucherDiscount(Store store) {
        double products = productsTotal(store);
        double discount = 0;
        for (String code : vouchers) {
            JsonObject voucher = store.find("vouchers", "code", code);
            discount += voucher.has("percent") ? products * voucher.get("percent").getAsDouble() / 100 : voucher.get("amount").getAsDouble();
        }
        return Math.round(Math.min(discount, products) * 100) / 100.0;
    }

    public double giftWrapCost(Store store) {
        return giftWrap ? store.settings().getAsJsonObject("gift_wrapping").get("cost").getAsDouble() : 0;
    }

    /** Products less vouchers plus gift wrapping, before shipping. */
    public double total(Store store) {
        return Math.round((productsTotal(store) - voucherDiscount(store) + giftWrapCost(store)) * 100) / 100.0;
    }
}
