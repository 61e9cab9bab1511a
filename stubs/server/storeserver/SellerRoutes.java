/*
 * Part of the store server stand-in: sellers, their pages, products and reviews.
 */
package storeserver;

final class SellerRoutes {

    private SellerRoutes() {
    }

    static void register(StoreServer server, Store store) {
    }
}
