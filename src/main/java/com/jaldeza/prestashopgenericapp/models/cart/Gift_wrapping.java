/*
 * The cart's gift wrapping: whether the store offers it, its cost, whether it is on and the
 * gift message.
 */
package com.jaldeza.prestashopgenericapp.models.cart;

import java.io.Serializable;

public class Gift_wrapping implements Serializable {

    private String available;
    private String cost_text;
    private String applied;
    private String message;

    /** "1" when the store offers gift wrapping. */
    public String getAvailable() {
        return available;
    }

    public String getCost_text() {
        return cost_text;
    }

    /** "1" when the cart is gift wrapped. */
    public String getApplied() {
        return applied;
    }

    public String getMessage() {
        return message;
    }
}
