/*
 * A customer's review of a seller.
 */
package com.jaldeza.prestashopgenericapp.models.seller;

/**
 * Holds a seller review's fields as read-only strings.
 */
public class Comments {

    private String customer;
    private String title;
    private String comment;
    private String rating;
    /**
     * The date is kept as the text the store sends; nothing here parses or formats it.
     */
    private String date;

    public String getCustomer() {
        return customer;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    /** The stars given, such as "4.0". */
    public String getRating() {
        return rating;
    }

    public String getDate() {
        return date;
    }
}
