/*
 * The cart's delayed shipping (the available items first): whether the store offers it and
 * whether it is on.
 */
package com.jaldeza.prestashopgenericapp.models.cart;

import java.io.Serializable;

public class Delay_shipping implements Serializable {

    private String available;
    private String applied;

    /** "1" when the store offers to ship the available items first. */
    public String getAvailable() {
        return available;
    }

    /** "1" when the available items of the cart ship first. */
    public String getApplied() {
        return applied;
    }
}
