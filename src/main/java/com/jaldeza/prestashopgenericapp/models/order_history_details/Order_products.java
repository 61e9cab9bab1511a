/*
 * One line of a past order: the product, its options, the quantity and the line's price.
 */
package com.jaldeza.prestashopgenericapp.models.order_history_details;

public class Order_products {

    private String name;
    private String attributes;
    private String quantity;
    private String price;

    public String getName() {
        return name;
    }

    public String getAttributes() {
        return attributes;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }
}
