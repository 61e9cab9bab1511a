/*
 * Tests LoginSignupActivity's log-in and sign-up pages and LoginActivity, the log-in screen
 * reached from checkout, against the store server. page() waits for the view pager to make a page,
 * submit() and login() fill in its fields and press its button, and next() waits for the screen to
 * finish and names the activity it started. Each test then checks both the state the app keeps in
 * its GlobalClass application object and the server's session record. A failed log-in or sign-up
 * is read from the latest MaterialDialog's text.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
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

/**
 * Issue 8, jobs 1 to 3: log in and sign up on LoginSignupActivity, and the checkout's
 * LoginActivity with its guest tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StoreTestCase {

    /** The view of the pager's page at this position, once the pager has made it. */
    static View page(FragmentActivity activity, int position) throws Exception {
        // "android:switcher:" + pager id + ":" + position is the tag FragmentPagerAdapter gives
        // each page fragment, so the page can be looked up once the pager has added it.
        String tag = "android:switcher:" + R.id.pager + ":" + position;
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Fills the page's fields, in the order given, and clicks the button. */
    static void submit(View page, int button, int[] fields, String... values) {
        // Fields and values are paired by index; fewer values than fields throws
        // ArrayIndexOutOfBoundsException, and extra values are ignored.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) page.findViewById(fields[i])).setText(values[i]);
        }
        page.findViewById(button).performClick();
    }

    static void login(View page, String email, String password) {
        submit(page, R.id.buttonLogin, new int[]{R.id.editTextEmail, R.id.editTextPassword}, email, password);
    }

    /** The class of the activity that the finished login screen started. */
    static String next(Activity activity) throws Exception {
        // The next started activity is read only once the screen is finishing, so a screen started
        // before it finished would be reported instead.
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String dialogContent() throws Exception {
        // Waits for any dialog to appear, then reads the content text of the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    static GlobalClass global() {
        return (GlobalClass) context();
    }

    @Test
    public void loginKeepsCustomerAndOpensMainActivity() throws Exception {
        LoginSignupActivity activity = Robolectric.setupActivity(LoginSignupActivity.class);
        login(page(activity, 0), "john@shop.example", "secret123");
        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(global().isLoggedIn() && global().isNormalLogin());
        assertEquals("John Doe", global().getUserName());
        // The server-side session behind the token the app saved must be tied to customer "1", the
        // seeded customer.
        assertEquals("1", server.getStore().session(global().getSessionData()).customerId);
    }

    @Test
    public void loginAddsGivenProductToWishlistAndOpensGivenScreen() throws Exception {
        // The redirect extra names the screen to open after log-in and the product extra a
        // product; the test expects that product added to customer "1"'s wishlist on the server.
        Intent intent = new Intent(context(), LoginSignupActivity.class)
                .putExtra(AppConstants.KEY_REDIRECT_ACTIVITY, WishlistActivity.class.getName())
                .putExtra(AppConstants.KEY_PRODUCT_ID, "3");
        LoginSignupActivity activity = Robolectric.buildActivity(LoginSignupActivity.class, intent).setup().get();
        login(page(activity, 0), "john@shop.example", "secret123");
        assertEquals(WishlistActivity.class.getName(), next(activity));
        assertTrue(server.getStore().wishlist("1").contains("3"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        LoginSignupActivity activity = Robolectric.setupActivity(LoginSignupActivity.class);
        View page = page(activity, 0);
        // Empty fields are refused on the page itself, with "Required" on the email field; a wrong
        // password reaches the server and comes back as a dialog, and the screen stays open,
        // logged out.
        login(page, "", "");
        assertEquals("Required", ((TextView) page.findViewById(R.id.editTextEmail)).getError().toString());
        login(page, "john@shop.example", "wrong");
        assertTrue(dialogContent().startsWith("Authentication failed"));
        assertTrue(!activity.isFinishing() && !global().isLoggedIn());
    }

    @Test
    public void signupRefusesTakenEmailThenCreatesAndLogsInCustomer() throws Exception {
        LoginSignupActivity activity = Robolectric.setupActivity(LoginSignupActivity.class);
        // Page 1 is the sign-up form; the first try reuses the seeded customer's email and must be
        // refused.
        View page = page(activity, 1);
        int[] fields = {R.id.editTextFirstName, R.id.editTextLastName, R.id.editTextEmail, R.id.editTextPassword};
        submit(page, R.id.buttonSignup, fields, "Ann", "Lee", "john@shop.example", "pw");
        assertTrue(dialogContent().contains("already been registered"));
        // With a new email the server creates the customer, and the saved session must point at
        // that new customer's id.
        submit(page, R.id.buttonSignup, fields, "Ann", "Lee", "ann@shop.example", "pw");
        assertEquals(MainActivity.class.getName(), next(activity));
        assertEquals("Ann Lee", global().getUserName());
        String id = server.getStore().customers.get("ann@shop.example").get("id").getAsString();
        assertEquals(id, server.getStore().session(global().getSessionData()).customerId);
    }

    @Test
    public void checkoutLoginWithoutGuestTabGoesOnToShippingAddress() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Without the guest-checkout setting the pager has two pages.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        login(page(activity, 0), "john@shop.example", "secret123");
        assertEquals(ShippingAddressActivity.class.getName(), next(activity));
        assertTrue(global().isLoggedIn());
    }

    @Test
    public void checkoutGuestTabContinuesAsGuest() throws Exception {
        // Saving "1" turns guest checkout on, which adds a third page; moving the pager to it
        // makes the pager create that page so page() can find it.
        AppSettings.saveGuestCheckoutEnabled(context(), "1");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        submit(page(activity, 2), R.id.buttonContinueGuest, new int[]{R.id.editTextEmail}, "guest@shop.example");
        assertEquals(ShippingAddressActivity.class.getName(), next(activity));
        // Continuing as a guest sets the app's guest flag without logging in, and the server marks
        // the session as a guest one.
        assertTrue(global().isGuestCheckout() && !global().isLoggedIn());
        assertTrue(server.getStore().session(global().getSessionData()).guest);
    }
}
