/*
 * The cart as the store's cart replies send it: the lines, the totals, the applied vouchers, gift
 * wrapping, delayed shipping and the checkout conditions.
 */
package com.jaldeza.prestashopgenericapp.models.cart;

import java.io.Serializable;

public class Main_Cart implements Serializable {

    private Products[] products;
    private Total[] total;
    private Vouchers[] vouchers;
    private Gift_wrapping gift_wrapping;
    private Delay_shipping delay_shipping;
    private String voucher_allowed;
    private String voucher_html;
    private String minimum_purchase_message;
    private String guest_checkout_enabled;

    public Products[] getProducts() {
        return products;
    }

    public Total[] getTotal() {
        return total;
    }

    public Vouchers[] getVouchers() {
        return vouchers;
    }

    public Gift_wrapping getGift_wrapping() {
        return gift_wrapping;
    }

    public Delay_shipping getDelay_shipping() {
        return delay_shipping;
    }

    /** "1" when the store takes vouchers. */
    public String getVoucher_allowed() {
        return voucher_allowed;
    }

    /** The applied vouchers, as HTML. */
    public String getVoucher_html() {
        return voucher_html;
    }

    /** What is missing to reach the store's minimum purchase; "" when the cart reaches it. */
    public String getMinimum_purchase_message() {
        return minimum_purchase_message;
    }

    public String getGuest_checkout_enabled() {
        return guest_checkout_enabled;
    }
}
