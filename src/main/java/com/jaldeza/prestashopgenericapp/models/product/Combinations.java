/*
 * Product page model (Gson): one combination of option values. Its code is the value ids joined
 * by "_" in option order; a price of "0" means it has no price of its own.
 */
package com.jaldeza.prestashopgenericapp.models.product;

public class Combinations {

    private String combination_code;
    private String id_product_attribute;
    private String price;
    private String quantity;
    private String minimal_quantity;

    public String getCombination_code() {
        return combination_code;
    }

    public String getId_product_attribute() {
        return id_product_attribute;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getMinimal_quantity() {
        return minimal_quantity;
    }
}
