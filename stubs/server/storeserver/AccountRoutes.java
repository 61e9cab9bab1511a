/*
 * Part of the store server stand-in: log in, sign up, guest checkout and social sign-in. Each
 * works on the session that the request's session_data names (so its cart stays), and answers
 * with that session's token as session_data; a login also answers the customer's fields.
 */
package storeserver;

import com.google.gson.JsonObject;

import java.util.Locale;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StoreServer server, Store store) {
        // email, password: the customer whose password matches
        server.route("app/account/login", request -> {
            JsonObject customer = store.customers.get(email(request));
            String password = request.param("password");
            if (customer == null || password.isEmpty() || !password.equals(customer.get("password").getAsString())) {
                return failure("Authentication failed: wrong e-mail or password.");
            }
            return loggedIn(store, request, customer);
        });

        // firstname, lastname, email, password: a new customer, logged in; an e-mail taken is refused
        server.route("app/account/signup", request -> {
            for (String name : new String[]{"firstname", "lastname", "email", "password"}) {
                if (request.param(name).trim().isEmpty()) {
                    return failure("Please fill in every field.");
                }
            }
            if (!request.param("email").contains("@")) {
                return failure("Invalid e-mail address.");
            }
            if (store.customers.containsKey(email(request))) {
                return failure("An account using this e-mail address has already been registered.");
            }
            JsonObject customer = newCustomer(store, request.param("firstname").trim(), request.param("lastname").trim(), request);
            customer.addProperty("password", request.param("password"));
            return loggedIn(store, request, customer);
        });

        // email: the session goes on as a guest's
        server.route("app/account/guest", request -> {
            if (!request.param("email").contains("@")) {
                return failure("Invalid e-mail address.");
            }
            Store.Session session = request.session();
            session.guest = true;
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("message", "Continue as guest with " + request.param("email").trim());
            reply.addProperty("session_data", session.token);
            return StoreServer.Reply.json(reply);
        });

        // email, name, photo from a sign-in service: that customer, created when new, logged in
        server.route("app/account/social", request -> {
            if (!request.param("email").contains("@")) {
                return failure("The sign-in service gave no e-mail address.");
            }
            JsonObject customer = store.customers.get(email(request));
            if (customer == null) {
                String name = request.param("name").trim();
                int space = name.indexOf(' ');
                customer = newCustomer(store, space < 0 ? name : name.substring(0, space), space < 0 ? "" : name.substring(space + 1), request);
                customer.addProperty("password", "");
            }
            if (!request.param("photo").isEmpty()) {
                customer.addProperty("photo", request.param("photo"));
            }
            return loggedIn(store, request, customer);
        });
    }

    private static String email(StoreServer.Request request) {
        return request.param("email").trim().toLowerCase(Locale.ROOT);
    }

    private static JsonObject newCustomer(Store store, String firstname, String lastname, StoreServer.Request request) {
        JsonObject customer = new JsonObject();
        customer.addProperty("id", store.newId());
        customer.addProperty("firstname", firstname);
        customer.addProperty("lastname", lastname);
        customer.addProperty("email", request.param("email").trim());
        store.customers.put(email(request), customer);
        return customer;
    }

    /** Logs the customer in on the request's session and answers the session and the customer. */
    private static StoreServer.Reply loggedIn(Store store, StoreServer.Request request, JsonObject customer) {
        Store.Session session = request.session();
        session.customerId = customer.get("id").getAsString();
        session.guest = false;
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("message", "Welcome " + customer.get("firstname").getAsString());
        reply.addProperty("session_data", session.token);
        reply.addProperty("id_customer", session.customerId);
        reply.addProperty("firstname", customer.get("firstname").getAsString());
        reply.addProperty("lastname", customer.get("lastname").getAsString());
        reply.addProperty("email", customer.get("email").getAsString());
        reply.addProperty("profile_image", customer.has("image") ? store.imageUrl(customer.get("image").getAsString())
                : customer.has("photo") ? customer.get("photo").getAsString() : "");
        return StoreServer.Reply.json(reply);
    }

    private static StoreServer.Reply failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "failure");
        reply.addProperty("message", message);
        return StoreServer.Reply.json(reply);
    }
}
