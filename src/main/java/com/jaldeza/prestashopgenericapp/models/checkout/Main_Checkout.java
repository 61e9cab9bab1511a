/*
 * The review step's reply (and the totals reply, which fills only the totals): its checkout page.
 */
package com.jaldeza.prestashopgenericapp.models.checkout;

public class Main_Checkout {

    private Checkout_page checkout_page;

    public Checkout_page getCheckout_page() {
        return checkout_page;
    }
}
