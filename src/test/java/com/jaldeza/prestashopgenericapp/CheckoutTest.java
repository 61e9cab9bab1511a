/*
 * Checks the checkout screens against the local store server. Each test first builds a session and
 * cart with session, then starts the address or review screen with the Intent extras that the app
 * passes between them. The helpers read the screens back: review waits for the products and the
 * payment summary, totals flattens the summary into lines for exact comparison, and methods finds
 * a shipping method fragment by tag. Each screen the app starts is picked up with started, which
 * also checks its class, so the test walks the address flow step by step.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.fragments.ShippingMethodsFragment;
import com.viviano.prestashopgenericapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 10, jobs 1 to 3: the address step, the review of the order with its shipping and totals, the payment gate. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends CheckoutTestCase {

    private static ReviewCheckoutActivity review(Intent intent) throws Exception {
        // The review is ready only once its product panel is visible and the payment summary
        // fragment has been added.
        ReviewCheckoutActivity review = start(ReviewCheckoutActivity.class, intent);
        waitFor(() -> review.findViewById(R.id.scrollViewProductInfo).getVisibility() == View.VISIBLE
                && review.getSupportFragmentManager().findFragmentByTag("PaymentSummary") != null);
        return review;
    }

    private static ReviewCheckoutActivity reviewOfAddress1() throws Exception {
        // Address 1 is the logged-in customer's shipping address in these tests.
        return review(new Intent().putExtra(AppConstants.KEY_SHIPPING_ADDRESS_ID, "1"));
    }

    /** The payment summary's rows, "name value" each. */
    private static String totals(FragmentActivity review) {
        StringBuilder text = new StringBuilder();
        // For example, three rows give "Products $28.10\nShipping $5.00\nTotal $33.10\n".
        ViewGroup rows = review.findViewById(R.id.linearLayoutPaymentSummaryRows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(((TextView) rows.getChildAt(i).findViewById(R.id.textViewSummaryName)).getText()).append(' ')
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.textViewSummaryValue)).getText()).append('\n');
        }
        return text.toString();
    }

    private static ShippingMethodsFragment methods(FragmentActivity review, String tag) {
        // This gives null when no fragment has the tag, which is how the tests tell single and
        // per-product shipping apart.
        return (ShippingMethodsFragment) review.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static ViewGroup addressList(ShippingAddressActivity screen) throws Exception {
        ViewGroup list = screen.findViewById(R.id.linearLayoutAddressList);
        // The list fills asynchronously, so the wait holds until it has rows and its scroll view
        // is shown.
        waitFor(() -> list.getChildCount() > 0 && screen.findViewById(R.id.scrollViewAddresses).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void addressStepListsTheCustomersAddressesAndHandsOnTheChosenOne() throws Exception {
        session(true, "1");
        ShippingAddressActivity screen = start(ShippingAddressActivity.class, new Intent());
        View john = addressList(screen).getChildAt(0);
        assertEquals("John Doe", ((TextView) john.findViewById(R.id.textViewAddressName)).getText().toString());
        john.performClick();
        // Tapping an address hands its id on to the review screen.
        assertEquals("1", started(ReviewCheckoutActivity.class).getStringExtra(AppConstants.KEY_SHIPPING_ADDRESS_ID));
    }

    @Test
    public void billingAddressIsAddedAndChosenFromTheReviewThenMadeTheShippingOneAgain() throws Exception {
        session(true, "1");
        CheckBox same = reviewOfAddress1().findViewById(R.id.checkBoxBillingAddressSameAsShippingAddress);
        // Billing starts as the shipping address.
        assertTrue(same.isChecked());
        same.performClick();
        // Unticking starts the address screen for billing, and that same Intent is used to build
        // it so its extras carry over.
        ShippingAddressActivity billing = start(ShippingAddressActivity.class, started(ShippingAddressActivity.class));
        ViewGroup list = addressList(billing);
        // The new address is appended, so after saving it sits at index count.
        int count = list.getChildCount();
        billing.findViewById(R.id.buttonAddNewAddress).performClick();
        int[] fields = {R.id.editTextFirstName, R.id.editTextLastName, R.id.editTextAddress, R.id.editTextPostcode,
                R.id.editTextCity, R.id.editTextCountry, R.id.editTextPhone};
        String[] values = {"Jane", "Roe", "2 Side Road", "10001", "New York", "United States", "0607080910"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) billing.findViewById(fields[i])).setText(values[i]);
        }
        billing.findViewById(R.id.buttonSaveAddress).performClick();
        // Saving goes to the server, and the list grows by one when the reply is in.
        waitFor(() -> list.getChildCount() == count + 1);
        // Choosing the new address finishes the billing screen and starts the review with both
        // ids.
        list.getChildAt(count).performClick();

        Intent chosen = started(ReviewCheckoutActivity.class);
        assertTrue(billing.isFinishing());
        assertEquals("1", chosen.getStringExtra(AppConstants.KEY_SHIPPING_ADDRESS_ID));
        assertNotEquals("1", chosen.getStringExtra(AppConstants.KEY_BILLING_ADDRESS_ID));
        ReviewCheckoutActivity review = review(chosen);
        TextView billingName = review.findViewById(R.id.linearLayoutBillingAddressFragment).findViewById(R.id.textViewAddressName);
        assertEquals("Jane Roe", billingName.getText().toString());
        same = review.findViewById(R.id.checkBoxBillingAddressSameAsShippingAddress);
        assertFalse(same.isChecked());
        // Ticking the box again sets the billing id back to the shipping one, "1".
        same.performClick();
        assertEquals("1", started(ReviewCheckoutActivity.class).getStringExtra(AppConstants.KEY_BILLING_ADDRESS_ID));
    }

    @Test
    public void reviewShowsTheOrderAndAShippingMethodChoiceReloadsTheTotals() throws Exception {
        // Products 1 and 6 are in the cart, and the order summary shows one row for each.
        session(true, "1", "6");
        ReviewCheckoutActivity review = reviewOfAddress1();
        assertEquals(2, ((ViewGroup) review.findViewById(R.id.linearLayoutOrderSummaryFragment)).getChildCount());
        TextView shipTo = review.findViewById(R.id.linearLayoutShippingAddressFragment).findViewById(R.id.textViewAddressName);
        assertEquals("John Doe", shipTo.getText().toString());
        // The billing panel stays empty while billing is the same as shipping.
        assertEquals(0, ((ViewGroup) review.findViewById(R.id.linearLayoutBillingAddressFragment)).getChildCount());
        // 28.10 + 5.00 = 33.10, using the first shipping method.
        assertEquals("Products $28.10\nShipping $5.00\nTotal $33.10\n", totals(review));

        clickRow(methods(review, "fragmentShippingMethods").shippingMethodsListView, 1);
        // Choosing the second method reloads the totals to 40.10, so that method costs 12.00 for
        // products worth 28.10.
        waitFor(() -> totals(review).contains("Total $40.10"));
    }

    @Test
    public void productsOfTwoSellersEachGetTheirOwnShippingMethod() throws Exception {
        session(true, "1", "3");
        ReviewCheckoutActivity review = reviewOfAddress1();
        // With products from two sellers the single method list is absent.
        assertNull(methods(review, "fragmentShippingMethods"));
        // The message argument prints the totals if the check fails.
        assertTrue(totals(review), totals(review).contains("Shipping $10.00"));
        // Rows: the T-shirt's Standard and Express, then the shirt's
        clickRow(methods(review, "fragmentPerProductShippingMethods").shippingMethodsListView, 3);
        // The total goes from 10.00 to 17.00, so the shirt's other method costs 7.00 more than its
        // first.
        waitFor(() -> totals(review).contains("Shipping $17.00"));
    }

    @Test
    public void withoutACarrierNoShippingMethodIsOffered() throws Exception {
        JsonArray carriers = server.getStore().catalogue.getAsJsonArray("carriers");
        // The carriers are emptied in place because the store reads this same array; the copy
        // restores them in finally, even when a check fails.
        JsonArray kept = carriers.deepCopy();
        while (carriers.size() > 0) {
            carriers.remove(0);
        }
        try {
            session(true, "1");
            ShippingMethodsFragment methods = methods(reviewOfAddress1(), "fragmentShippingMethods");
            // With no carrier the method list has no rows and says why.
            assertEquals(0, methods.shippingMethodsListView.getCount());
            TextView message = methods.getView().findViewById(R.id.textViewShippingMessage);
            assertEquals("No carrier can deliver this order", message.getText().toString());
        } finally {
            carriers.addAll(kept);
        }
    }

    @Test
    public void continuingToPaymentIsRefusedWhileTheAppIsNotOnTheStoresOwnAddress() throws Exception {
        session(true, "1");
        // With the app pointed at the test server, the button only shows the refusal toast.
        reviewOfAddress1().findViewById(R.id.buttonContinueToCheckOut).performClick();
        assertEquals(context().getString(R.string.app_text_no_make_payment), ShadowToast.getTextOfLatestToast());
        // No screen is started.
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
