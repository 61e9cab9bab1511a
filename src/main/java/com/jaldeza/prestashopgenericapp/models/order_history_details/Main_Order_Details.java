/*
 * The order details reply: the order, its lines and its status history, newest first.
 */
package com.jaldeza.prestashopgenericapp.models.order_history_details;

public class Main_Order_Details {

    private Order_details order_details;
    private Order_products[] products;
    private Status_history[] status_history;

    public Order_details getOrder_details() {
        return order_details;
    }

    public Order_products[] getProducts() {
        return products;
    }

    public Status_history[] getStatus_history() {
        return status_history;
    }
}
