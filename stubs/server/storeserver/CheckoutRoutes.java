/*
 * Part of the store server stand-in: addresses, order review, shipping, payment and the orders.
 */
package storeserver;

final class CheckoutRoutes {

    private CheckoutRoutes() {
    }

    static void register(StoreServer server, Store store) {
    }
}
