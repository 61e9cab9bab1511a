/*
 * A sort order for a seller's products, such as price, low to high.
 */
package com.jaldeza.prestashopgenericapp.models.seller;

public class Sort {

    private String label;
    private String order_by_label;
    private String order_by;
    private String order_way;

    public String getLabel() {
        return label;
    }

    public String getOrder_by_label() {
        return order_by_label;
    }

    public String getOrder_by() {
        return order_by;
    }

    public String getOrder_way() {
        return order_way;
    }
}
