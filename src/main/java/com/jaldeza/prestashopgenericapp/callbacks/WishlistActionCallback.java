/*
 * Told how removing a product from the wishlist ended.
 */
package com.jaldeza.prestashopgenericapp.callbacks;

public interface WishlistActionCallback {
    void onSuccess();

    void onFailure();
}
