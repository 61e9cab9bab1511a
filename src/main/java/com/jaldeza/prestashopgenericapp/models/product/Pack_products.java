/*
 * Product page model (Gson): the products a pack holds.
 */
package com.jaldeza.prestashopgenericapp.models.product;

public class Pack_products {

    private Pack_items[] pack_items;

    public Pack_items[] getPack_items() {
        return pack_items;
    }
}
