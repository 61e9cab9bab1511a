/*
 * A titled list of products: the category and search listings' reply.
 */
package com.jaldeza.prestashopgenericapp.models.home;

import java.util.List;

public class Fproducts {

    private String title;
    private List<Products> products;

    public String getTitle() {
        return title;
    }

    public List<Products> getProducts() {
        return products;
    }
}
