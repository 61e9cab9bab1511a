/*
 * A product as the store's lists send it: home strips, category and search listings, seller
 * pages and the wishlist.
 */
package com.jaldeza.prestashopgenericapp.models.home;

import java.io.Serializable;

/**
 * Holds a list product's fields, all as strings. Setters cover the id, name, image, price,
 * discount and wishlist flag, so code can build or update an entry. The new, on-sale,
 * available-for-order and show-price flags can only be read. Accessories_items and Pack_items
 * extend this class, so they carry the same card fields.
 */
public class Products implements Serializable {

    private String id;
    private String src;
    private String name;
    private String price;
    /**
     * The discount price and percentage are stored as text next to the price, and nothing here
     * derives one from the other.
     */
    private String discount_price;
    private String discount_percentage;
    private String new_products;
    private String on_sale_products;
    private String available_for_order;
    private String show_price;
    /**
     * This is the only flag with a setter, so it can be changed in place; the other flags stay as
     * they were received.
     */
    private String is_in_wishlist;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public void setDiscount_percentage(String discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    public String getId() {
        return id;
    }

    public String getSrc() {
        return src;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public String getNew_products() {
        return new_products;
    }

    public String getOn_sale_products() {
        return on_sale_products;
    }

    public String getAvailable_for_order() {
        return available_for_order;
    }

    public String getShow_price() {
        return show_price;
    }

    public String getIs_in_wishlist() {
        return is_in_wishlist;
    }

    public void setIs_in_wishlist(String is_in_wishlist) {
        this.is_in_wishlist = is_in_wishlist;
    }
}
