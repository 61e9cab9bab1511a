/*
 * Product page model (Gson): one value of a product option; its id is a part of the combination codes.
 */
package com.jaldeza.prestashopgenericapp.models.product;

import java.io.Serializable;

public class Items implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
