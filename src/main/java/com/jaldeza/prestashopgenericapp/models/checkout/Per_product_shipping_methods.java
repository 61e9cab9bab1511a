/*
 * The shipping methods one product of the order can go by, when each product ships on its own.
 */
package com.jaldeza.prestashopgenericapp.models.checkout;

import java.io.Serializable;

public class Per_product_shipping_methods implements Serializable {

    private String product_id;
    private String name;
    private String shipping_available;
    private Shipping_methods[] available_shippings;

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getShipping_available() {
        return shipping_available;
    }

    public Shipping_methods[] getAvailable_shippings() {
        return available_shippings;
    }
}
