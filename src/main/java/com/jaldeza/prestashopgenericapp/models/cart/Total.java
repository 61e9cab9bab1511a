/*
 * One row of the cart's or the order's totals, such as "Products" and its amount.
 */
package com.jaldeza.prestashopgenericapp.models.cart;

import java.io.Serializable;

public class Total implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    /** The amount, written in the chosen currency. */
    public String getValue() {
        return value;
    }
}
