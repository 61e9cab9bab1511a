/*
 * Product page model (Gson): one option of the product, such as a size, with the values to choose from.
 */
package com.jaldeza.prestashopgenericapp.models.product;

public class Options {

    private String id;
    private String title;
    private Items[] items;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Items[] getItems() {
        return items;
    }
}
