/*
 * One of the customer's addresses as the store sends it; the review step uses it for the
 * billing address too.
 */
package com.jaldeza.prestashopgenericapp.models.shipping_address;

import java.io.Serializable;

public class Shipping_address implements Serializable {

    private String id_shipping_address;
    private String firstname;
    private String lastname;
    private String address1;
    private String postcode;
    private String city;
    private String country;
    private String phone;

    public String getId_shipping_address() {
        return id_shipping_address;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getAddress1() {
        return address1;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }
}
