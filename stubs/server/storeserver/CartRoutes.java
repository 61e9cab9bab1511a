/*
 * Part of the store server stand-in: the cart: adding, showing, quantities, vouchers, gift wrap and delayed shipping.
 */
package storeserver;

final class CartRoutes {

    private CartRoutes() {
    }

    static void register(StoreServer server, Store store) {
    }
}
