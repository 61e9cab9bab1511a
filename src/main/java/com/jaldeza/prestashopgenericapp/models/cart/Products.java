/*
 * One line of the cart, as the cart and the checkout review send it: the product and its
 * combination, its customization texts, whether the store has the quantity, and its prices.
 */
package com.jaldeza.prestashopgenericapp.models.cart;

import java.io.Serializable;

public class Products implements Serializable {

    private String product_id;
    private String id_product_attribute;
    private String is_gift_product;
    private Customizable_items[] customizable_items;
    private boolean stock;
    private String name;
    private String src;
    private String attributes;
    private String quantity;
    private String price;
    private String total;

    public String getProduct_id() {
        return product_id;
    }

    /** The combination's id; "" for a product without combinations. */
    public String getId_product_attribute() {
        return id_product_attribute;
    }

    public String getIs_gift_product() {
        return is_gift_product;
    }

    public Customizable_items[] getCustomizable_items() {
        return customizable_items;
    }

    /** True while the store has the line's quantity. */
    public boolean getStock() {
        return stock;
    }

    public String getName() {
        return name;
    }

    /** The product's image address. */
    public String getSrc() {
        return src;
    }

    /** The combination's options, such as "Size: S, Color: White". */
    public String getAttributes() {
        return attributes;
    }

    public String getQuantity() {
        return quantity;
    }

    /** The price of one item, in the chosen currency. */
    public String getPrice() {
        return price;
    }

    /** The price of the line, in the chosen currency. */
    public String getTotal() {
        return total;
    }
}
