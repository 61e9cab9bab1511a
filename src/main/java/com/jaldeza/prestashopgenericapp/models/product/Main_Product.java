/*
 * Product page model (Gson): the product page's reply: the product under "product".
 */
package com.jaldeza.prestashopgenericapp.models.product;

public class Main_Product {

    private Product product;

    public Product getProduct() {
        return product;
    }
}
