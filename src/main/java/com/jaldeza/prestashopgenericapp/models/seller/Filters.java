/*
 * The choices for filtering and sorting a seller's products.
 */
package com.jaldeza.prestashopgenericapp.models.seller;

public class Filters {

    private Category[] category;
    private Sort[] sort;

    public Category[] getCategory() {
        return category;
    }

    public Sort[] getSort() {
        return sort;
    }
}
