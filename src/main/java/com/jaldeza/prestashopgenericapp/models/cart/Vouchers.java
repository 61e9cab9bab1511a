/*
 * A voucher applied to the cart, with what it takes off.
 */
package com.jaldeza.prestashopgenericapp.models.cart;

import java.io.Serializable;

public class Vouchers implements Serializable {

    private String code;
    private String name;
    private String value;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** What the voucher takes off, written in the chosen currency. */
    public String getValue() {
        return value;
    }
}
