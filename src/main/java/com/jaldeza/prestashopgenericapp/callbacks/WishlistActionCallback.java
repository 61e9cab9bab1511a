/*
 * Told how removing a product from the wishlist ended: onSuccess or onFailure, as for adding.
 */
package com.jaldeza.prestashopgenericapp.callbacks;

public interface WishlistActionCallback extends WishlistAddCallback {
}
