/*
 * Part of the store server stand-in: log in, sign up, guest checkout and social sign-in.
 */
package storeserver;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StoreServer server, Store store) {
    }
}
