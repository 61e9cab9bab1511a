package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.jaldeza.prestashopgenericapp.classes.GlobalClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import storeserver.Cart;
import storeserver.Store;

/** Checkout tests' set-up: a store session with a cart, handed to the app, and the screens it opens. */
public abstract class CheckoutTestCase extends StoreTestCase {

    /** A new session with one of each product in its cart, known to the app; logged in as John (customer 1) or a guest. */
    protected static Store.Session session(boolean loggedIn, String... productIds) {
        Store store = server.getStore();
        Store.Session session = store.session("");
        session.customerId = loggedIn ? "1" : "";
        for (String id : productIds) {
            store.cart(session).lines.add(new Cart.Line(id, "", 1));
        }
        GlobalClass app = (GlobalClass) context();
        app.setSessionData(session.token);
        app.setCartId(store.cart(session).id);
        app.setLoggedIn(loggedIn);
        app.setGuestCheckout(!loggedIn);
        return session;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(context(), type)).setup().get();
    }

    /** The screen the app started last, checked to be of the given class. */
    protected static Intent started(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A tap on a row of a list, as the user makes it. */
    protected static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }
}
