/*
 * Drives ProductActivity's option pickers, customization fields and add-to-cart button against the
 * local store, then reads the resulting cart line back from the server. pick opens an option's
 * selection list and choose clicks the row in whichever showing MaterialDialog offers the value.
 * addedLine waits for the bag screen to start, then looks up the cart line by the session string
 * the app saved. The remaining tests check that each refusal shows its toast and starts no screen:
 * a missing combination, no stock, an unorderable product, the store refusing, or an unreachable
 * server.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.fragments.RadioSelectionFragment;
import com.viviano.prestashopgenericapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import storeserver.Cart;

/** The product page's options and combinations, customization fields and add to cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductCartTest extends ProductTestCase {

    /** Taps an option's row and picks a value in the list it shows. */
    private static void pick(ProductActivity page, String optionId, String value) {
        // Each option's fragment is tagged "optionFragment_" plus the option id; an unknown id
        // fails here with a null.
        RadioSelectionFragment option = (RadioSelectionFragment) page.getSupportFragmentManager().findFragmentByTag("optionFragment_" + optionId);
        option.selectionLayout.performClick();
        choose(value);
    }

    /** Picks a value in the shown list that offers it. */
    private static void choose(String value) {
        // The shown-dialogs list also holds earlier dialogs, so only one still showing and
        // offering the value is used; the first such dialog wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            MaterialDialog list = (MaterialDialog) dialog;
            if (list.isShowing() && list.getItems().contains(value)) {
                RecyclerView rows = list.getRecyclerView();
                // Under Robolectric the list has no layout pass of its own. Measuring and laying
                // it out creates the view holders, without which findViewHolderForAdapterPosition
                // returns null.
                rows.measure(0, 0);
                rows.layout(0, 0, 1000, 2000);
                // The row's adapter position is the value's index in the dialog's item list.
                rows.findViewHolderForAdapterPosition(list.getItems().indexOf(value)).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no list offers " + value);
    }

    /** The cart line the session the app keeps has for a combination, once the app opened the bag. */
    private static Cart.Line addedLine(ProductActivity page, String productId, String attributeId) throws Exception {
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // Consumes the started intent after checking it is the bag, so the bag opening confirms
        // the add went through before the server is read.
        assertEquals(ShoppingBagActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        String session = AppSettings.getSessionData(context());
        // The attribute id is empty for a product without combinations, as with product 5 below.
        return server.getStore().cart(server.getStore().session(session)).line(productId, attributeId);
    }

    @Test
    public void optionsPickTheCombinationsPriceAndMinimalQuantity() throws Exception {
        ProductActivity page = open("1");
        pick(page, "1", "L");
        // L with White selects a combination priced at $21.00, and M with Black one priced at
        // $15.20.
        pick(page, "2", "White");
        assertEquals("$21.00", text(page.findViewById(R.id.textViewDiscountPrice)));
        pick(page, "1", "M");
        pick(page, "2", "Black");
        assertEquals("$15.20", text(page.findViewById(R.id.textViewDiscountPrice)));
        View description = fragmentView(page, "descriptionFragment");
        // The description fragment's minimal-quantity row is found by its tag and follows the
        // chosen combination.
        assertEquals("2", text(description.findViewWithTag("Minimal quantity")));
    }

    @Test
    public void addToCartAsksForEachOptionThenAddsTheCombinationAndOpensTheBag() throws Exception {
        ProductActivity page = open("1");
        page.findViewById(R.id.buttonAddToCart).performClick();
        // Without chosen options, the button asks for each option in turn before adding.
        choose("M");
        choose("Black");
        Cart.Line line = addedLine(page, "1", "105");
        // The line holds 2, the same minimal quantity shown for M with Black.
        assertEquals(2, line.quantity);
    }

    @Test
    public void requiredCustomizationFieldIsCheckedThenSentWithTheProduct() throws Exception {
        ProductActivity page = open("5");
        View fields = fragmentView(page, "customizationFieldsFragment");
        EditText required = (EditText) fields.findViewWithTag("1_1");
        page.findViewById(R.id.buttonAddToCart).performClick();
        // The first click stops at the required field's error and starts nothing; only the second
        // click, with text entered, adds the product.
        assertEquals("Required", String.valueOf(required.getError()));
        assertNull(shadowOf(page).peekNextStartedActivity());
        required.setText("Happy birthday");
        page.findViewById(R.id.buttonAddToCart).performClick();
        Cart.Line line = addedLine(page, "5", "");
        // The entered text reaches the server as the text value of the line's first customization.
        assertEquals("Happy birthday", line.customization.get(0).get("text_value").getAsString());
    }

    @Test
    public void missingCombinationAndOutOfStockCombinationAreRefused() throws Exception {
        ProductActivity page = open("1");
        pick(page, "1", "L");
        pick(page, "2", "Black");
        page.findViewById(R.id.buttonAddToCart).performClick();
        // L with Black has no combination, so the add is refused locally.
        assertEquals("This combination is not available", ShadowToast.getTextOfLatestToast());
        pick(page, "1", "S");
        assertEquals("Out of stock", text(page.findViewById(R.id.textViewStockStatus)));
        // Picking S alone marks the product out of stock and toasts right away, before any add.
        assertEquals("This product is out of stock", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).peekNextStartedActivity());
    }

    @Test
    public void outOfStockAndUnorderableProductsAreRefused() throws Exception {
        ProductActivity page = open("8");
        assertEquals("Out of stock", text(page.findViewById(R.id.textViewStockStatus)));
        page.findViewById(R.id.buttonAddToCart).performClick();
        assertEquals("This product is out of stock", ShadowToast.getTextOfLatestToast());
        page = open("11");
        // An unorderable product hides its price and refuses the add with its own message.
        assertEquals(View.GONE, page.findViewById(R.id.textViewPrice).getVisibility());
        page.findViewById(R.id.buttonAddToCart).performClick();
        assertEquals("This product is not available for order", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storesRefusalIsShown() throws Exception {
        ProductActivity page = open("4");
        // Stock is zeroed on the server after the page has loaded, so the app's own check passes
        // and the store's refusal is what gets shown.
        server.getStore().product("4").addProperty("quantity", 0);
        try {
            page.findViewById(R.id.buttonAddToCart).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Restores the stock even if the click throws, so later tests see the product as
            // before.
            server.getStore().product("4").addProperty("quantity", 20);
        }
        assertEquals("Failed: There are not enough items of Summer dress in stock.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).peekNextStartedActivity());
    }

    @Test
    public void failedAddToCartClosesTheDialogAndSaysSo() throws Exception {
        ProductActivity page = open("4");
        pointAppAt("http://127.0.0.1:1/");
        page.findViewById(R.id.buttonAddToCart).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // After the failure the loading dialog must be closed, not left over the page.
        assertFalse(page.loadingDialog.isShowing());
    }
}
