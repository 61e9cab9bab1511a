/*
 * Product page model (Gson): the product's accessories.
 */
package com.jaldeza.prestashopgenericapp.models.product;

public class Accessories {

    private Accessories_items[] accessories_items;

    public Accessories_items[] getAccessories_items() {
        return accessories_items;
    }
}
