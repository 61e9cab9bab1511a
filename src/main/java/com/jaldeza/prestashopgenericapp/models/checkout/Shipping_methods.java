/*
 * A shipping method (carrier): its id, name, delivery delay and price in the chosen currency.
 */
package com.jaldeza.prestashopgenericapp.models.checkout;

import java.io.Serializable;

public class Shipping_methods implements Serializable {

    private String id_shipping;
    private String name;
    private String delay;
    private String price;

    public String getId_shipping() {
        return id_shipping;
    }

    public String getName() {
        return name;
    }

    public String getDelay() {
        return delay;
    }

    public String getPrice() {
        return price;
    }
}
