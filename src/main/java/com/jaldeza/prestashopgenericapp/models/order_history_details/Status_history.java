/*
 * One status an order went through: when, which, and the colour the store gives it ("#RRGGBB").
 */
package com.jaldeza.prestashopgenericapp.models.order_history_details;

public class Status_history {

    private String history_date;
    private String order_status;
    private String status_color;

    public String getHistory_date() {
        return history_date;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getStatus_color() {
        return status_color;
    }
}
