/*
 * Product page model (Gson): one feature of the product, such as its composition.
 */
package com.jaldeza.prestashopgenericapp.models.product;

public class Product_info {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
