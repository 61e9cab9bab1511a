/*
 * Product page model (Gson): the seller of the product, as the product page shows it.
 */
package com.jaldeza.prestashopgenericapp.models.product;

import java.io.Serializable;

public class Seller_details implements Serializable {

    private String seller_id;
    private String name;
    private String address;
    private String write_review;

    public String getSeller_id() {
        return seller_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getWrite_review() {
        return write_review;
    }
}
