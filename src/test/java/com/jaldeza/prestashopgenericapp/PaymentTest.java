/*
 * Runs the web and PayPal payment screens under Robolectric against the local store server, then
 * checks the screen started next, the store's last order and the app's cart id. The PostingWebView
 * shadow records what the web payment screen posts instead of loading it. payOnTheStoresPage
 * replays that post over HTTP, follows the returned page's Pay link and yields the address the
 * reply points to. reach then hands that address to the screen's own web view client, as a real
 * load would. The PayPal tests build the SDK's PaymentActivity from the request the screen started
 * and route its result back. setPayPalPaid flips a static field on that class, so each use is
 * undone in a finally block.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.viviano.prestashopgenericapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import storeserver.Store;

/** Issue 10, jobs 4 to 6: the payment methods, the store's web payment and PayPal, behind the payment gate. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.PostingWebView.class)
public class PaymentTest extends CheckoutTestCase {

    /** A web view that keeps what the app posts to it. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static and overwritten by every postUrl call, so they describe only the latest post made
         * in the process; nothing clears them between tests.
         */
        static String url;
        static byte[] body;

        /**
         * Replacing postUrl means the web view never loads the page, so the tests fetch it
         * themselves with the recorded address and body.
         */
        @Implementation
        protected void postUrl(String postedUrl, byte[] postData) {
            url = postedUrl;
            body = postData;
        }
    }

    /** The extras the review step hands to the payment screens. */
    private static Intent reviewExtras(String total) {
        // Only the total changes between tests; the order comment is checked later as the extra
        // handed on and as the placed order's message.
        return new Intent().putExtra(AppConstants.KEY_SHIPPING_ADDRESS_ID, "1").putExtra(AppConstants.KEY_TOTAL_COST, total)
                .putExtra(AppConstants.KEY_CURRENCY_SYMBOL, "$").putExtra(AppConstants.KEY_CURRENCY_CODE, "USD")
                .putExtra(AppConstants.KEY_ORDER_COMMENT, "Leave it at the door");
    }

    /**
     * Writing a body turns the request into a POST, while a null body leaves it a GET. The "\A"
     * delimiter matches only at the start of input, so next() returns the whole reply as one
     * token.
     */
    private static String fetch(String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The address in a page that follows the given text. */
    private static String link(String page, String before) {
        // Quoting makes the quotes and other symbols in before match literally, and the group runs
        // up to the next double quote. For example, before id="pay" href=" on a page holding
        // id="pay" href="/p?a=1&amp;b=2" gives /p?a=1&b=2 once the HTML escape is undone. The page
        // is the assertion message, so a failed match prints it.
        Matcher matcher = Pattern.compile(Pattern.quote(before) + "([^\"]+)\"").matcher(page);
        assertTrue(page, matcher.find());
        return matcher.group(1).replace("&amp;", "&");
    }

    /** The store's page in the web view, as the app posted it; the Pay link's reply gives the address it goes on to. */
    private static String payOnTheStoresPage() throws Exception {
        // Checks that the post went to the test server's make-payment address with a query string,
        // so replaying it reaches the same store.
        assertTrue(PostingWebView.url.startsWith(server.getBaseUrl() + AppConstants.URL_MAKE_PAYMENT + "?"));
        // The inner fetch replays the recorded POST. The Pay link is then fetched as a GET, and
        // the address after url= in that reply is returned.
        return link(fetch(link(fetch(PostingWebView.url, PostingWebView.body), "id=\"pay\" href=\""), null), "url=");
    }

    /** The web view reaching an address, as when the store's page goes on to it. */
    private static void reach(MakePaymentActivity screen, String url) {
        WebView web = screen.findViewById(R.id.webViewMakePayment);
        // A false return means the client lets the web view go on to the address; the screen's
        // reaction, such as starting the next screen or finishing, happens inside this call.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    /** A value of the form the app posted to the web view. */
    private static String posted(String name) throws Exception {
        // Splits the recorded form body on & and decodes the first pair whose name matches
        // exactly, so "a" does not match "ab=". For example, a=x%2By gives x+y. It returns null
        // when no pair matches.
        for (String pair : new String(PostingWebView.body, "UTF-8").split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void waitForNextScreen() throws Exception {
        // Peeking leaves the intent queued, so a later started(...) call can still read it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    private static JsonObject lastOrder() {
        List<JsonObject> orders = server.getStore().orders;
        // The newest order is the last one in the list; with no orders this throws instead of
        // returning null.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void paymentMethodsOpenTheWebPaymentOrPayPalWithTheReviewsExtras() throws Exception {
        session(true, "1");
        ListView list = start(PaymentMethodsActivity.class, reviewExtras("20.20")).findViewById(R.id.listViewPaymentMethods);
        // Both methods only appear after start returns, so the rows are awaited before clicking.
        // Row 0 is the web payment and row 1 is PayPal.
        waitFor(() -> list.getCount() == 2);
        clickRow(list, 0);
        assertEquals("Leave it at the door", started(MakePaymentActivity.class).getStringExtra(AppConstants.KEY_ORDER_COMMENT));
        clickRow(list, 1);
        Intent payPal = started(PaypalPaymentActivity.class);
        // The PayPal intent carries the client id and mode along with the review's total.
        assertEquals("sample-paypal-client", payPal.getStringExtra(AppConstants.PAYPAL_CLIENT_ID));
        assertEquals("sandbox", payPal.getStringExtra(AppConstants.PAYPAL_MODE));
        assertEquals("20.20", payPal.getStringExtra(AppConstants.KEY_TOTAL_COST));
    }

    @Test
    public void payingOnTheStoresPagePlacesTheOrderAndOpensTheOrderHistory() throws Exception {
        Store.Session session = session(true, "1");
        ((GlobalClass) context()).setSignInEmail("john+shop@example.com");
        MakePaymentActivity screen = start(MakePaymentActivity.class, reviewExtras("20.20"));
        assertEquals("john+shop@example.com", posted("email"));
        // The address returned by the Pay link is where the store's page would go next. Reaching
        // it makes the app check the order and open the history.
        reach(screen, payOnTheStoresPage());
        waitForNextScreen();
        assertEquals("success", started(OrderHistoryActivity.class).getStringExtra("orderPlaced"));
        assertEquals(session.token, lastOrder().get("session").getAsString());
        assertEquals("Leave it at the door", lastOrder().get("message").getAsString());
        // Once the order is placed, the app empties its stored cart id.
        assertEquals("", ((GlobalClass) context()).getCartId());
    }

    @Test
    public void aGuestLeavingAfterPayingConfirmsAndIsSentHomeWithTheOrderPlaced() throws Exception {
        session(false, "1");
        MakePaymentActivity screen = start(MakePaymentActivity.class, reviewExtras("20.20"));
        // Pays on the store's page without reaching the next address, so the screen is still open
        // when back is pressed.
        payOnTheStoresPage();
        screen.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.app_text_middle_of_payment), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitForNextScreen();
        assertEquals("success", started(MainActivity.class).getStringExtra("orderPlaced"));
    }

    @Test
    public void aFailedOrderCheckClosesTheProgressAndSaysSo() throws Exception {
        session(true, "1");
        MakePaymentActivity screen = start(MakePaymentActivity.class, reviewExtras("20.20"));
        // Port 1 on loopback normally has no listener, so the next request the app makes fails.
        pointAppAt("http://127.0.0.1:1/");
        screen.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The progress dialog opens as soon as the confirmation is clicked. It stays up until the
        // failed request is handled, then closes before the toast appears.
        assertTrue(screen.progressDialog.isShowing());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(context().getString(R.string.app_text_msg_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingOnTheStoresPageEndsThePaymentWithoutAnOrder() throws Exception {
        Store.Session session = session(true, "1");
        MakePaymentActivity screen = start(MakePaymentActivity.class, reviewExtras("20.20"));
        // The Cancel link's address, reached in place of the Pay one.
        reach(screen, link(fetch(PostingWebView.url, PostingWebView.body), "id=\"cancel\" href=\""));
        assertTrue(screen.isFinishing());
        assertEquals(context().getString(R.string.app_text_process_payment_problem), ShadowToast.getTextOfLatestToast());
        // The cart keeps its single line, showing that no order consumed it.
        assertEquals(1, server.getStore().cart(session).lines.size());
    }

    /** PayPal's screen for the order's total, answered by the stand-in. */
    private static PaypalPaymentActivity payWithPayPal(String total) {
        PaypalPaymentActivity screen = start(PaypalPaymentActivity.class, reviewExtras(total)
                .putExtra(AppConstants.PAYPAL_CLIENT_ID, "sample-paypal-client").putExtra(AppConstants.PAYPAL_MODE, "sandbox"));
        // getNextStartedActivity removes the request from the queue. The SDK activity is only
        // created, so whatever result it sets in onCreate is the one sent back through
        // receiveResult.
        Intent request = shadowOf(screen).getNextStartedActivity();
        PaymentActivity payPal = Robolectric.buildActivity(PaymentActivity.class, request).create().get();
        shadowOf(screen).receiveResult(request, shadowOf(payPal).getResultCode(), shadowOf(payPal).getResultIntent());
        return screen;
    }

    @Test
    public void anUnpaidOrInvalidPayPalPaymentEndsWithItsMessage() {
        session(true, "1");
        // With the paid flag at its default the reply counts as cancelled. A zero total then gives
        // the invalid-payment message instead.
        assertTrue(payWithPayPal("20.20").isFinishing());
        assertEquals(context().getString(R.string.app_text_user_cancelled_the_payment), ShadowToast.getTextOfLatestToast());
        assertTrue(payWithPayPal("0.00").isFinishing());
        assertEquals(context().getString(R.string.app_text_invalid_payment_try_again), ShadowToast.getTextOfLatestToast());
    }

    private static void setPayPalPaid(boolean paid) throws Exception {
        // The field is static, hence the null target in setBoolean; setAccessible lets the test
        // change it whatever its access modifier.
        Field field = PaymentActivity.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    @Test
    public void aPaidPayPalPaymentIsConfirmedToTheStoreWhichPlacesTheOrder() throws Exception {
        Store.Session session = session(true, "1");
        setPayPalPaid(true);
        try {
            payWithPayPal("20.20");
        } finally {
            // Restored even if the payment throws, so later tests see the default unpaid reply.
            setPayPalPaid(false);
        }
        waitForNextScreen();
        assertEquals("success", started(OrderHistoryActivity.class).getStringExtra("orderPlaced"));
        assertEquals(session.token, lastOrder().get("session").getAsString());
        // The confirmed PayPal payment id is stored on the order as its transaction id.
        assertTrue(lastOrder().get("transaction_id").getAsString().startsWith("PAY-"));
        assertEquals("", ((GlobalClass) context()).getCartId());
    }
}
