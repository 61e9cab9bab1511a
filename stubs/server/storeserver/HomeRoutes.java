/*
 * Part of the store server stand-in: the home screen, languages, live chat, the log flag and the CMS pages.
 */
package storeserver;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StoreServer server, Store store) {
    }
}
