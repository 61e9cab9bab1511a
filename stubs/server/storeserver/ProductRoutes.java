/*
 * Part of the store server stand-in: the product page.
 */
package storeserver;

final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(StoreServer server, Store store) {
    }
}
