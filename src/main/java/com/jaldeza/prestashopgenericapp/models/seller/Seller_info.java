/*
 * A seller's page: profile, rating, policies and whether reviews are taken, with the filters,
 * one page of the seller's products or one page of its reviews.
 */
package com.jaldeza.prestashopgenericapp.models.seller;

import com.jaldeza.prestashopgenericapp.models.home.Products;

public class Seller_info {

    private String name;
    private String address;
    private String rating;
    private String logo;
    private String banner;
    private Filters filters;
    private Products[] products;
    private Comments[] comments;
    private String return_policy;
    private String shipping_policy;
    private String write_review;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getRating() {
        return rating;
    }

    public String getLogo() {
        return logo;
    }

    public String getBanner() {
        return banner;
    }

    public Filters getFilters() {
        return filters;
    }

    public Products[] getProducts() {
        return products;
    }

    public Comments[] getComments() {
        return comments;
    }

    /** The return policy as HTML. */
    public String getReturnPolicy() {
        return return_policy;
    }

    /** The shipping policy as HTML. */
    public String getShippingPolicy() {
        return shipping_policy;
    }

    /** "1" when the seller takes reviews. */
    public String isWriteReviewEnabled() {
        return write_review;
    }
}
