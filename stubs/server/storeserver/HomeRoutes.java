/*
 * Part of the store server stand-in: the home screen, languages, live chat, the log flag and the CMS pages.
 */
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StoreServer server, Store store) {
        server.route("app/home", request -> StoreServer.Reply.json(home(store, request)));
        server.route("app/language", request -> StoreServer.Reply.json(language(store, request)));
        server.route("app/livechat", request -> StoreServer.Reply.json(store.settings().getAsJsonObject("live_chat").deepCopy()));
        server.route("app/logstatus", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("log_status", store.settings().get("log_status").getAsString());
            return StoreServer.Reply.json(reply);
        });
        server.route("cms/*", request -> cmsPage(store, request.path.substring("cms/".length())));
    }

    /**
     * The home reply: slider, banners and the four product strips (featured and best sellers as
     * the catalogue lists them, specials = discounted products, new = products marked new), the
     * store's flags, and the drawer's categories, CMS pages, languages and currencies.
     */
    static JsonObject home(Store store, StoreServer.Request request) {
        JsonObject home = store.catalogue.getAsJsonObject("home");
        JsonObject titles = home.getAsJsonObject("titles");
        JsonObject settings = store.settings();
        Store.Session session = request.session();
        JsonObject reply = new JsonObject();

        JsonObject topslider = new JsonObject();
        topslider.add("slides", targets(store, home.getAsJsonArray("slides")));
        reply.add("topslider", topslider);
        JsonObject topbanner = new JsonObject();
        topbanner.addProperty("title", titles.get("topbanner").getAsString());
        topbanner.add("banners", targets(store, home.getAsJsonArray("banners")));
        reply.add("topbanner", topbanner);

        List<JsonObject> featured = new ArrayList<>();
        for (JsonElement id : home.getAsJsonArray("featured")) {
            featured.add(store.product(id.getAsString()));
        }
        List<JsonObject> bestSellers = new ArrayList<>();
        for (JsonElement id : home.getAsJsonArray("best_sellers")) {
            bestSellers.add(store.product(id.getAsString()));
        }
        List<JsonObject> specials = new ArrayList<>();
        List<JsonObject> newProducts = new ArrayList<>();
        for (JsonObject product : store.products()) {
            if (store.discountPercent(product) > 0) {
                specials.add(product);
            }
            if (Store.flag(product, "new").equals("1")) {
                newProducts.add(product);
            }
        }
        reply.add("fproducts", section(store, request, titles.get("fproducts").getAsString(), featured));
        reply.add("sproducts", section(store, request, titles.get("sproducts").getAsString(), specials));
        reply.add("bsproducts", section(store, request, titles.get("bsproducts").getAsString(), bestSellers));
        reply.add("newproducts", section(store, request, titles.get("newproducts").getAsString(), newProducts));

        // A session the app names that has no cart (unknown to the store, or its cart was
        // ordered) tells the app to drop its local cart.
        if (!request.param("session_data").isEmpty() && !store.carts.containsKey(session.cartId)) {
            reply.addProperty("cart_id", "");
        }
        reply.addProperty("wishlist_active", settings.get("wishlist_active").getAsString());
        reply.addProperty("contact_us_available", settings.get("contact_us_available").getAsString());
        reply.addProperty("contact_us_link", store.pageUrl("cms/contact"));
        reply.addProperty("is_marketplace", settings.get("marketplace").getAsString());
        boolean seller = false;
        for (JsonElement element : store.catalogue.getAsJsonArray("sellers")) {
            seller |= session.isLoggedIn() && element.getAsJsonObject().get("customer_id").getAsString().equals(session.customerId);
        }
        reply.addProperty("is_customer_seller", seller ? "1" : "0");
        reply.addProperty("seller_registration_enabled", settings.get("seller_registration").getAsString());

        JsonArray categories = new JsonArray();
        for (JsonElement element : store.catalogue.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonObject menuCategory = new JsonObject();
            menuCategory.addProperty("id", category.get("id").getAsString());
            menuCategory.addProperty("name", category.get("name").getAsString());
            JsonArray children = category.getAsJsonArray("children");
            if (children.size() > 0) {
                menuCategory.add("second_children", children.deepCopy());
            }
            categories.add(menuCategory);
        }
        reply.add("menu_categories", categories);

        JsonArray cmsLinks = new JsonArray();
        for (JsonElement element : store.catalogue.getAsJsonArray("cms")) {
            JsonObject page = element.getAsJsonObject();
            if (!page.get("id").getAsString().equals("contact")) {
                JsonObject link = new JsonObject();
                link.addProperty("name", page.get("name").getAsString());
                link.addProperty("link", store.pageUrl("cms/" + page.get("id").getAsString()));
                cmsLinks.add(link);
            }
        }
        reply.add("cms_links", cmsLinks);

        JsonArray languageList = new JsonArray();
        for (JsonElement element : store.catalogue.getAsJsonArray("languages")) {
            JsonObject language = new JsonObject();
            language.addProperty("iso_code", element.getAsJsonObject().get("iso_code").getAsString());
            language.addProperty("name", element.getAsJsonObject().get("name").getAsString());
            languageList.add(language);
        }
        JsonObject languages = new JsonObject();
        languages.addProperty("default_lang", store.language("").get("iso_code").getAsString());
        languages.add("lang_list", languageList);
        reply.add("languages", languages);

        JsonArray currencyList = new JsonArray();
        for (JsonElement element : store.catalogue.getAsJsonArray("currencies")) {
            JsonObject currency = new JsonObject();
            for (String field : new String[]{"id_currency", "currency_code", "name"}) {
                currency.addProperty(field, element.getAsJsonObject().get(field).getAsString());
            }
            currencyList.add(currency);
        }
        JsonObject currencies = new JsonObject();
        currencies.add("currencies", currencyList);
        currencies.addProperty("default_currency_id", store.currency("").get("id_currency").getAsString());
        currencies.addProperty("default_currency_code", store.currency("").get("currency_code").getAsString());
        reply.add("currencies", currencies);
        // A store whose app module is missing says so in every home reply.
        if (settings.has("install_module")) {
            reply.addProperty("install_module", settings.get("install_module").getAsString());
        }
        return reply;
    }

    /** Slides or banners as the app reads them: title, image address, click target and id. */
    private static JsonArray targets(Store store, JsonArray entries) {
        JsonArray array = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject target = new JsonObject();
            target.addProperty("title", entry.get("title").getAsString());
            target.addProperty("src", store.imageUrl(entry.get("image").getAsString()));
            target.addProperty("target_id", entry.get("target_id").getAsString());
            target.addProperty("click_target", entry.get("click_target").getAsString());
            array.add(target);
        }
        return array;
    }

    private static JsonObject section(Store store, StoreServer.Request request, String title, List<JsonObject> products) {
        JsonArray cards = new JsonArray();
        for (JsonObject product : products) {
            cards.add(store.productCard(product, request));
        }
        JsonObject section = new JsonObject();
        section.addProperty("title", title);
        section.add("products", cards);
        return section;
    }

    /**
     * get_lang_timestamp_record=true: when each language's texts last changed. all_app_texts=true:
     * the texts of the request's language, one entry per string resource name.
     */
    static JsonObject language(Store store, StoreServer.Request request) {
        JsonObject reply = new JsonObject();
        JsonArray texts = new JsonArray();
        if (request.param("get_lang_timestamp_record").equals("true")) {
            JsonArray records = new JsonArray();
            for (JsonElement element : store.catalogue.getAsJsonArray("languages")) {
                JsonObject record = new JsonObject();
                record.addProperty("iso_code", element.getAsJsonObject().get("iso_code").getAsString());
                record.addProperty("timestamp", element.getAsJsonObject().get("timestamp").getAsString());
                records.add(record);
            }
            reply.add("languages_record", records);
        } else if (request.param("all_app_texts").equals("true")) {
            JsonObject language = store.language(request.isoCode());
            for (Map.Entry<String, JsonElement> text : language.getAsJsonObject("texts").entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("iso_code", language.get("iso_code").getAsString());
                entry.addProperty("key", text.getKey());
                entry.addProperty("text", text.getValue().getAsString());
                texts.add(entry);
            }
        }
        reply.add("translated_texts", texts);
        return reply;
    }

    /** A CMS page of the catalogue as an HTML page; an unknown page is answered empty (404). */
    private static StoreServer.Reply cmsPage(Store store, String id) {
        JsonObject page = store.find("cms", "id", id);
        if (page == null) {
            return StoreServer.Reply.html("");
        }
        return StoreServer.Reply.html("<html><head><meta charset=\"utf-8\"><title>" + page.get("name").getAsString()
                + "</title></head><body>" + page.get("content").getAsString() + "</body></html>");
    }
}
