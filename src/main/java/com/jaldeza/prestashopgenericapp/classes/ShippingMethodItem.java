/*
 * A row of the shipping methods list: the method's id, the text shown, the product it is for
 * ("" when one method serves the whole order) and whether it is the chosen one.
 */
package com.jaldeza.prestashopgenericapp.classes;

public class ShippingMethodItem {

    private final String id;
    private final String label;
    private final String productId;
    private boolean selected;

    public ShippingMethodItem(String id, String label, String productId, boolean selected) {
        this.id = id;
        this.label = label;
        this.productId = productId;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The text the list row shows. */
    @Override
    public String toString() {
        return label;
    }
}
