/*
 * One product strip of the home reply (featured, specials, best sellers, new products): its
 * heading and its products.
 */
package com.jaldeza.prestashopgenericapp.models.home;

public class ProductSection {

    private String title;
    private Products[] products;

    public String getTitle() {
        return title;
    }

    public Products[] getProducts() {
        return products;
    }
}
