/*
 * What the review step shows: the addresses, the cart's products, the shipping methods (one list
 * for the order, or one per product when per_products_shipping is "1") and the totals.
 */
package com.jaldeza.prestashopgenericapp.models.checkout;

import com.jaldeza.prestashopgenericapp.models.cart.Products;
import com.jaldeza.prestashopgenericapp.models.cart.Total;
import com.jaldeza.prestashopgenericapp.models.cart.Vouchers;
import com.jaldeza.prestashopgenericapp.models.shipping_address.Shipping_address;

/**
 * Has no setters; its getters hand back the fields unchanged, null where the reply leaves a key
 * out.
 */
public class Checkout_page {

    private Shipping_address shipping_address;
    private Shipping_address billing_address;
    private Products[] products;
    /**
     * "1" means the per-product fields (pp_default_selected, per_products_shipping_methods,
     * pp_shipping_message) apply; otherwise shipping_available, shipping_message, shipping_methods
     * and default_shipping do.
     */
    private String per_products_shipping;
    /**
     * One entry per product, naming the method the store counts for it until the customer picks
     * another.
     */
    private Pp_default_selected[] pp_default_selected;
    private Per_product_shipping_methods[] per_products_shipping_methods;
    private String pp_shipping_message;
    /**
     * ShippingMethodsFragment lists methods only when this is "1", compared case-insensitively.
     */
    private String shipping_available;
    private String shipping_message;
    private Shipping_methods[] shipping_methods;
    /**
     * An id_shipping from shipping_methods; ShippingMethodsFragment checks the row with the equal
     * id and stores it as the current choice.
     */
    private String default_shipping;
    /**
     * The totals reply fills only this part, so it is the field refreshed after a new shipping
     * pick.
     */
    private Total[] total;
    private Vouchers[] vouchers;

    public Shipping_address getShipping_address() {
        return shipping_address;
    }

    public Shipping_address getBilling_address() {
        return billing_address;
    }

    public Products[] getProducts() {
        return products;
    }

    public String getPer_products_shipping() {
        return per_products_shipping;
    }

    public Pp_default_selected[] getPp_default_selected() {
        return pp_default_selected;
    }

    public Per_product_shipping_methods[] getPer_products_shipping_methods() {
        return per_products_shipping_methods;
    }

    public String getPp_shipping_message() {
        return pp_shipping_message;
    }

    public String getShipping_available() {
        return shipping_available;
    }

    public String getShipping_message() {
        return shipping_message;
    }

    public Shipping_methods[] getShipping_methods() {
        return shipping_methods;
    }

    public String getDefault_shipping() {
        return default_shipping;
    }

    public Total[] getTotal() {
        return total;
    }

    public Vouchers[] getVouchers() {
        return vouchers;
    }
}
