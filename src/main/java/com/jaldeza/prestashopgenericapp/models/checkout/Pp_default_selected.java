/*
 * The shipping method the store picks for a product until the customer picks another.
 */
package com.jaldeza.prestashopgenericapp.models.checkout;

public class Pp_default_selected {

    private String product_id;
    private String shipping_id;

    public String getProduct_id() {
        return product_id;
    }

    public String getShipping_id() {
        return shipping_id;
    }
}
