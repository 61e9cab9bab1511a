/*
 * Told how adding a product to the wishlist ended.
 */
package com.jaldeza.prestashopgenericapp.callbacks;

public interface WishlistAddCallback {
    void onSuccess();

    void onFailure();
}
