/*
 * A category that a seller's products can be filtered by.
 */
package com.jaldeza.prestashopgenericapp.models.seller;

public class Category {

    private String id_category;
    private String name;

    public String getId_category() {
        return id_category;
    }

    public String getName() {
        return name;
    }
}
