/*
 * Product page model (Gson): one image of the product.
 */
package com.jaldeza.prestashopgenericapp.models.product;

public class Images {

    private String src;

    public String getSrc() {
        return src;
    }
}
