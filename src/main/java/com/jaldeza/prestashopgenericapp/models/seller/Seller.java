/*
 * A seller as the sellers list shows it: name, banner and rating.
 */
package com.jaldeza.prestashopgenericapp.models.seller;

public class Seller {

    private String seller_id;
    private String name;
    private String banner;
    private String rating;

    public String getSellerId() {
        return seller_id;
    }

    public String getSellerName() {
        return name;
    }

    public String getSrcBanner() {
        return banner;
    }

    public String getRating() {
        return rating;
    }
}
