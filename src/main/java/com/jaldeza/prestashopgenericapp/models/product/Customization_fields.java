/*
 * Product page model (Gson): the product's customization fields.
 */
package com.jaldeza.prestashopgenericapp.models.product;

public class Customization_fields {

    private Customizable_items[] customizable_items;

    public Customizable_items[] getCustomizable_items() {
        return customizable_items;
    }
}
