/*
 * The store's reply about sellers: the seller's page (seller_info) or the list of sellers.
 */
package com.jaldeza.prestashopgenericapp.models.seller;

public class Main_Seller {

    private Seller_info seller_info;
    private Seller[] sellers;

    public Seller_info getSeller_info() {
        return seller_info;
    }

    /** The sellers of the sellers list. */
    public Seller[] getSellers() {
        return sellers;
    }
}
