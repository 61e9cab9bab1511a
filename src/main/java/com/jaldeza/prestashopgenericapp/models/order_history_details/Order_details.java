/*
 * An order as the order history lists it and as its details page heads it.
 */
package com.jaldeza.prestashopgenericapp.models.order_history_details;

/**
 * Holds an order's fields, all as read-only strings with no setters.
 */
public class Order_details {

    private String id_order;
    private String reference;
    private String date_added;
    private String status;
    private String payment;
    private String total_shipping;
    /**
     * The shipping and paid totals are kept as the text the store sends, so no sum or formatting
     * happens here.
     */
    private String total_paid;

    public String getId_order() {
        return id_order;
    }

    public String getReference() {
        return reference;
    }

    public String getDate_added() {
        return date_added;
    }

    public String getStatus() {
        return status;
    }

    public String getPayment() {
        return payment;
    }

    public String getTotal_shipping() {
        return total_shipping;
    }

    public String getTotal_paid() {
        return total_paid;
    }
}
