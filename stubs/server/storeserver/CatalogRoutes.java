/*
 * Part of the store server stand-in: category and search listings, filters and the wishlist.
 */
package storeserver;

final class CatalogRoutes {

    private CatalogRoutes() {
    }

    static void register(StoreServer server, Store store) {
    }
}
