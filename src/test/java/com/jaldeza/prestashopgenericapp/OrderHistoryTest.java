/*
 * Tests the customer's order history screen against the store server, using CheckoutTestCase
 * helpers to set up the session and to start and click screens. history() opens the list and waits
 * for its reply; orderOne() also clicks the first row and waits for the details panel. Rows and
 * status entries are read by asking the adapter for fresh views rather than reading the views the
 * list has laid out. One test adds an order to the store and removes it in a finally block, so the
 * store is the same for later tests.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.viviano.prestashopgenericapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storeserver.Cart;
import storeserver.Store;

/** Issue 11: the customer's orders, an order's details with its status history, and reordering it. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest extends CheckoutTestCase {

    /** The order history as the drawer's Account row opens it, once the store's list is in. */
    private static OrderHistoryActivity history() throws Exception {
        // An empty intent, as the drawer's Account row passes no extras.
        OrderHistoryActivity screen = start(OrderHistoryActivity.class, new Intent());
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return screen;
    }

    private static String row(ListView list, int position, int textId) {
        // A view is built from the adapter for the position, so the check does not depend on how
        // many rows the list has laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    /** John's order ORD1, opened from the list. */
    private static OrderHistoryActivity orderOne() throws Exception {
        OrderHistoryActivity screen = history();
        // Row 0 is the first order in the list; its details open in the same screen, in the panel
        // waited for below.
        clickRow(screen.findViewById(R.id.listViewOrders), 0);
        waitFor(() -> screen.findViewById(R.id.linearLayoutOrderDetails).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void theCustomersOrdersAreListedNewestFirst() throws Exception {
        // A copy of the first order with a new id, reference and later date must come first in the
        // list; row text1 reads "reference - date" and text2 "total - status".
        JsonObject newer = server.getStore().orders.get(0).deepCopy();
        newer.addProperty("id", "2");
        newer.addProperty("reference", "ORD2");
        newer.addProperty("date", "2026-02-01 09:30:00");
        server.getStore().orders.add(newer);
        try {
            session(true);
            ListView list = history().findViewById(R.id.listViewOrders);
            assertEquals(2, list.getCount());
            assertEquals("ORD2 - 2026-02-01 09:30:00", row(list, 0, android.R.id.text1));
            assertEquals("$66.70 - Shipped", row(list, 1, android.R.id.text2));
        } finally {
            server.getStore().orders.remove(newer);
        }
    }

    @Test
    public void withoutALoginThereAreNoOrders() throws Exception {
        // Without a logged-in customer the no-orders text shows and the list is empty.
        session(false);
        OrderHistoryActivity screen = history();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewNoOrders).getVisibility());
        assertEquals(0, ((ListView) screen.findViewById(R.id.listViewOrders)).getCount());
    }

    @Test
    public void anOrderShowsItsLinesTotalsAndColouredStatusHistory() throws Exception {
        session(true);
        OrderHistoryActivity screen = orderOne();
        // Each line reads quantity, " x ", name, attributes in brackets when present, two spaces
        // and the line total; lines are joined by newlines.
        assertEquals("1 x Printed sweater (Size: S)  $35.90\n2 x Notebook  $25.80",
                ((TextView) screen.findViewById(R.id.textViewOrderProducts)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.textViewOrderInfo)).getText().toString().endsWith(": $66.70"));
        ListView statuses = screen.findViewById(R.id.listViewStatusHistory);
        String[] names = {"Shipped", "Payment accepted", "Awaiting payment"};
        // Statuses are listed newest first, each drawn in its own ARGB text colour.
        int[] colours = {0xFF8A2BE2, 0xFF32CD32, 0xFF4169E1};
        assertEquals(3, statuses.getCount());
        for (int i = 0; i < 3; i++) {
            TextView status = statuses.getAdapter().getView(i, null, statuses).findViewById(R.id.textBoxStatus);
            assertEquals(names[i], status.getText().toString());
            assertEquals(colours[i], status.getCurrentTextColor());
        }
    }

    @Test
    public void reorderingFillsTheCartFromTheOrder() throws Exception {
        Store.Session session = session(true);
        orderOne().findViewById(R.id.buttonReorder).performClick();
        // The reorder button starts the bag with the order's id; opening that bag fills the server
        // cart from the order, with quantities 1 and 2 as in the order's lines.
        Intent bag = started(ShoppingBagActivity.class);
        assertEquals("1", bag.getStringExtra(AppConstants.EXTRA_ORDER_ID));
        ViewGroup lines = start(ShoppingBagActivity.class, bag).findViewById(R.id.linearLayoutAddFragmentCartItems);
        waitFor(() -> lines.getChildCount() == 2);
        Cart cart = server.getStore().cart(session);
        assertEquals(1, cart.line("2", "201").quantity);
        assertEquals(2, cart.line("6", "").quantity);
    }
}
