/*
 * Exercises the cart screen against the store server. Each test builds a cart on the server side,
 * starts the screen, acts on its views, then checks both the screen's texts and the server's Cart
 * object. cart must run before open: it makes a new session, fills its lines and gives the token
 * to the app. open starts the activity and waits for the progress bar to hide. Results are read
 * back through rows, which flattens a layout's visible texts in order, through the latest dialog's
 * message, or through the next started activity.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.viviano.prestashopgenericapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storeserver.Cart;
import storeserver.Store;

/** The cart screen (issue 9), driven through its views against the store server. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingBagTest extends StoreTestCase {

    /**
     * The current test's session, set by cart. The reorder test sets its customer.
     */
    private Store.Session session;
    /**
     * The screen under test, set by open and read by every view helper.
     */
    private ShoppingBagActivity bag;

    /** A fresh session whose cart holds the lines, handed to the app as the add-to-cart reply does. */
    private Cart cart(Cart.Line... lines) {
        session = server.getStore().session("");
        Cart cart = server.getStore().cart(session);
        // The lines are added on the server before the screen asks for the cart, so the first load
        // already shows them.
        cart.lines.addAll(Arrays.asList(lines));
        ((GlobalClass) context()).setSessionData(session.token);
        // Returns the same Cart object so tests can inspect its lines, vouchers and flags after
        // the screen's requests.
        return cart;
    }

    /** Starts the cart screen as the toolbars do (or with the extras given) and waits for the cart. */
    private void open(Intent intent) throws Exception {
        bag = Robolectric.buildActivity(ShoppingBagActivity.class, intent).setup().get();
        // Waits until the cart reply has been shown.
        waitFor(() -> view(R.id.progressBar).getVisibility() == View.GONE);
    }

    private void open() throws Exception {
        // A bare intent with no order id extra.
        open(new Intent(context(), ShoppingBagActivity.class));
    }

    private View view(int id) {
        return bag.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The texts of a layout's rows: the cart lines or the totals. */
    private List<String> rows(int id) {
        List<String> texts = new ArrayList<>();
        collect(view(id), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only a TextView's own visibility is checked. Buttons and EditTexts extend TextView, so
        // their texts are collected too.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // The walk is depth-first in child order, so the list comes out in screen order and
            // can be compared with assertEquals.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private String dialog() {
        // Assumes the latest dialog is a MaterialDialog; its content view holds the message.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    private String started() {
        // getNextStartedActivity consumes the intent, so each call reports the next start, or null
        // if there is none.
        Intent intent = shadowOf(bag).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void showsTheLinesTotalsAndCountInTheChosenCurrencyAndRefreshes() throws Exception {
        Cart cart = cart(new Cart.Line("1", "101", 2), new Cart.Line("3", "", 1));
        // Currency id 2 switches prices to euros: 2 x €13.68 = €27.36, and the other line brings
        // the products total to €53.46.
        AppSettings.setCurrencyId(context(), "2");
        open();
        assertEquals(View.VISIBLE, view(R.id.scrollViewProductInfo).getVisibility());
        assertEquals(2, ((ViewGroup) view(R.id.linearLayoutAddFragmentCartItems)).getChildCount());
        assertTrue(rows(R.id.linearLayoutAddFragmentCartItems).containsAll(Arrays.asList("Printed T-shirt", "2 x €13.68", "€27.36", "Linen shirt")));
        // With no vouchers or wrapping, Total equals Products.
        assertEquals(Arrays.asList("Products", "€53.46", "Total", "€53.46"), rows(R.id.linearLayoutAddFragmentSubTotal));
        // The cart count sums quantities, 2 + 1 = 3, rather than counting lines.
        assertEquals(3, ((GlobalClass) context()).getCartCount());

        cart.lines.add(new Cart.Line("6", "", 1));
        bag.onRefresh();
        // idleFor moves the main looper's clock 600 ms ahead, so any work the refresh posted with
        // a delay can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> ((ViewGroup) view(R.id.linearLayoutAddFragmentCartItems)).getChildCount() == 3);
        // 2 + 1 + 1 = 4.
        assertEquals(4, ((GlobalClass) context()).getCartCount());
    }

    @Test
    public void showsTheEmptyCart() throws Exception {
        cart();
        open();
        assertEquals(View.VISIBLE, view(R.id.linearLayoutEmptyShoppingCart).getVisibility());
        assertEquals(View.GONE, view(R.id.scrollViewProductInfo).getVisibility());
        // An empty cart shows the empty layout, hides the product scroll view and sets the count
        // to 0.
        assertEquals(0, ((GlobalClass) context()).getCartCount());
    }

    @Test
    public void reorderFillsTheCartFromTheOrder() throws Exception {
        Cart cart = cart();
        // The order belongs to customer 1, so the session must carry that customer before
        // reordering.
        session.customerId = "1";
        // With the order id extra, the screen fills the cart from that order before showing it.
        open(new Intent(context(), ShoppingBagActivity.class).putExtra(AppConstants.EXTRA_ORDER_ID, "1"));
        assertEquals(2, cart.lines.size());
        assertEquals(2, cart.line("6", "").quantity);
        assertTrue(rows(R.id.linearLayoutAddFragmentCartItems).containsAll(Arrays.asList("Printed sweater", "Notebook")));
        // Product 6 with quantity 2, plus one more item, gives a count of 3.
        assertEquals(3, ((GlobalClass) context()).getCartCount());
    }

    /** Opens the first line's quantity panel, types the quantity and sends it. */
    private void changeQuantity(String quantity) {
        ((ViewGroup) view(R.id.linearLayoutAddFragmentCartItems)).getChildAt(0).findViewById(R.id.buttonChangeQuantity).performClick();
        // The change-quantity button opens the quantity panel.
        assertEquals(View.VISIBLE, view(R.id.relativeLayoutUpdateQuantity).getVisibility());
        ((EditText) view(R.id.editTextUpdateQuantity)).setText(quantity);
        view(R.id.buttonUpdateQuantity).performClick();
    }

    @Test
    public void quantityChangeRedrawsTheCart() throws Exception {
        Cart cart = cart(new Cart.Line("1", "101", 1));
        open();
        changeQuantity("3");
        // 3 x $15.20 = $45.60.
        waitFor(() -> rows(R.id.linearLayoutAddFragmentCartItems).contains("3 x $15.20"));
        assertEquals(3, cart.lines.get(0).quantity);
        assertEquals(Arrays.asList("Products", "$45.60", "Total", "$45.60"), rows(R.id.linearLayoutAddFragmentSubTotal));
        assertEquals(3, ((GlobalClass) context()).getCartCount());
    }

    @Test
    public void quantityAboveTheStockIsRefused() throws Exception {
        Cart cart = cart(new Cart.Line("1", "101", 1));
        open();
        changeQuantity("9");
        // 9 exceeds the stock, so the store's message shows in a dialog and the quantity stays at
        // 1.
        waitFor(() -> dialog().equals("There are not enough items of Printed T-shirt in stock."));
        assertEquals(1, cart.lines.get(0).quantity);
    }

    @Test
    public void zeroQuantityEmptiesTheCartAndGoHomeOpensTheHomeScreen() throws Exception {
        Cart cart = cart(new Cart.Line("3", "", 2));
        open();
        changeQuantity("0");
        // A quantity of 0 removes the only line, so the cart becomes empty.
        waitFor(() -> view(R.id.linearLayoutEmptyShoppingCart).getVisibility() == View.VISIBLE);
        assertTrue(cart.lines.isEmpty());
        assertEquals(0, ((GlobalClass) context()).getCartCount());
        view(R.id.buttonGoToHomePage).performClick();
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void voucherIsAppliedAndListed() throws Exception {
        Cart cart = cart(new Cart.Line("3", "", 2));
        open();
        view(R.id.linearLayoutVoucherHeadingPanel).performClick();
        assertEquals(View.VISIBLE, view(R.id.linearLayoutEnterVoucherPanel).getVisibility());
        ((EditText) view(R.id.editTextVoucherCode)).setText("save10");
        // The code is typed in lower case.
        view(R.id.buttonApplyVoucher).performClick();
        waitFor(() -> text(R.id.txtViewAppliedVouchers).contains("SAVE10"));
        // The cart stores the voucher code in upper case.
        assertEquals(Arrays.asList("SAVE10"), cart.vouchers);
        // 2 x $29.00 = $58.00, 10% of that is $5.80, so the total is $52.20. The voucher's own row
        // comes first.
        assertEquals(Arrays.asList("10% off (SAVE10)", "-$5.80", "Products", "$58.00", "Vouchers", "-$5.80", "Total", "$52.20"),
                rows(R.id.linearLayoutAddFragmentSubTotal));
        // After success the field is cleared and the coupon card is hidden.
        assertEquals("", text(R.id.editTextVoucherCode));
        assertEquals(View.GONE, view(R.id.cardViewApplyCoupon).getVisibility());
    }

    @Test
    public void couponIsSentAndApplied() throws Exception {
        Cart cart = cart(new Cart.Line("3", "", 2));
        open();
        ((EditText) view(R.id.editTextCouponCode)).setText("save10");
        view(R.id.buttonApplyCoupon).performClick();
        // The coupon path shows the activity's progress dialog; once it closes, the reply has been
        // handled.
        waitFor(() -> !bag.progressDialog.isShowing());
        assertEquals(Arrays.asList("SAVE10"), cart.vouchers);
        // The cart holds the code in upper case, while the applied-coupons text shows it as typed.
        assertEquals("save10", text(R.id.txtViewAppliedCoupons));
    }

    @Test
    public void emptyVoucherCodeShowsTheFieldError() throws Exception {
        Cart cart = cart(new Cart.Line("3", "", 2));
        open();
        view(R.id.linearLayoutVoucherHeadingPanel).performClick();
        // Tries to apply the voucher with the field left empty.
        view(R.id.buttonApplyVoucher).performClick();
        assertEquals("Required", ((EditText) view(R.id.editTextVoucherCode)).getError().toString());
        // No dialog opens at all: the empty code is caught on the device and no request is made.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(cart.vouchers.isEmpty());
    }

    @Test
    public void giftWrapOnSendsTheMessageOnCheckoutAndOff() throws Exception {
        Cart cart = cart(new Cart.Line("3", "", 1));
        open();
        assertEquals(View.VISIBLE, view(R.id.cardViewGiftWrap).getVisibility());
        view(R.id.checkBoxGiftWrap).performClick();
        waitFor(() -> rows(R.id.linearLayoutAddFragmentSubTotal).contains("Gift wrapping"));
        assertTrue(cart.giftWrap);
        // $29.00 + $2.50 wrapping = $31.50.
        assertEquals(Arrays.asList("Products", "$29.00", "Gift wrapping", "$2.50", "Total", "$31.50"), rows(R.id.linearLayoutAddFragmentSubTotal));

        ((EditText) view(R.id.editTextGiftWrap)).setText("Happy birthday");
        // Checkout sends the gift message first and starts the login screen only afterwards, hence
        // the two separate waits.
        view(R.id.buttonContinueToCheckOut).performClick();
        waitFor(() -> "Happy birthday".equals(cart.giftMessage));
        waitFor(() -> shadowOf(bag).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), started());

        // Unchecking removes the wrapping row and clears the flag.
        view(R.id.checkBoxGiftWrap).performClick();
        waitFor(() -> !rows(R.id.linearLayoutAddFragmentSubTotal).contains("Gift wrapping"));
        assertFalse(cart.giftWrap);
    }

    @Test
    public void delayShippingOnAndOff() throws Exception {
        Cart cart = cart(new Cart.Line("3", "", 1));
        open();
        assertEquals(View.VISIBLE, view(R.id.cardViewDelayShipping).getVisibility());
        view(R.id.checkBoxDelayShipping).performClick();
        // Each toggle is confirmed by the store's message in a dialog.
        waitFor(() -> dialog().equals("The available items will ship first."));
        assertTrue(cart.delayShipping);
        view(R.id.checkBoxDelayShipping).performClick();
        waitFor(() -> dialog().equals("The order will ship at once."));
        assertFalse(cart.delayShipping);
    }

    @Test
    public void checkoutTakesAGuestToLoginAndACustomerToTheShippingAddress() throws Exception {
        cart(new Cart.Line("3", "", 1));
        open();
        view(R.id.buttonContinueToCheckOut).performClick();
        // A guest is sent to the login screen; the cart screen stays, so the same button can be
        // clicked again.
        assertEquals(LoginActivity.class.getName(), started());
        ((GlobalClass) context()).setLoggedIn(true);
        view(R.id.buttonContinueToCheckOut).performClick();
        // Once logged in, the same button opens the shipping address screen.
        assertEquals(ShippingAddressActivity.class.getName(), started());
    }

    @Test
    public void checkoutIsRefusedWhileALineLacksStock() throws Exception {
        cart(new Cart.Line("1", "103", 3));
        open();
        // This line cannot be filled from stock, so it is marked "Out of stock".
        assertTrue(rows(R.id.linearLayoutAddFragmentCartItems).contains("Out of stock"));
        view(R.id.buttonContinueToCheckOut).performClick();
        assertNull(started());
        // Nothing starts, and the dialog shows the app's own string resource.
        assertEquals(bag.getString(R.string.app_text_product_not_desired_quantity), dialog());
    }

    @Test
    public void minimumPurchaseMessageBlocksCheckout() throws Exception {
        cart(new Cart.Line("3", "", 1));
        server.getStore().settings().addProperty("minimum_purchase", 50);
        try {
            open();
        } finally {
            // The reset runs in finally so that a failed open does not leave the minimum set for
            // later tests.
            server.getStore().settings().addProperty("minimum_purchase", 0);
        }
        // One line at $29.00 is short of $50.00 by $21.00.
        assertEquals("A minimum purchase of $50.00 is needed: add $21.00 more", text(R.id.buttonContinueToCheckOut));
        // The checkout button is also disabled.
        assertFalse(view(R.id.buttonContinueToCheckOut).isEnabled());
    }

    @Test
    public void continueShoppingOpensTheHomeScreen() throws Exception {
        cart(new Cart.Line("3", "", 1));
        open();
        view(R.id.buttonContinueShopping).performClick();
        // Continue shopping opens the home screen.
        assertEquals(MainActivity.class.getName(), started());
    }
}
