/*
 * A way to pay that the store offers: "paypal" (with its client id and mode) or its own web
 * payment page.
 */
package com.jaldeza.prestashopgenericapp.models.checkout;

public class Payment_methods {

    private String code;
    private String name;
    private String client_id;
    private String mode;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getMode() {
        return mode;
    }
}
