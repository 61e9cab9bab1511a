/*
 * Drives the account side of the home screen against the local store server. Each test logs in one
 * way: through the e-mail form reached from the drawer header, or through the Google or Facebook
 * button, whose sign-in result is handed back at once. It then sets up a new home screen, checks
 * the header's name and photo, and taps the Logout row. logOut checks that every login flag, the
 * saved logged-in setting and the session token are cleared. The signed-in Google account and
 * Facebook user are static, so the After method empties them between tests.
 */
package com.jaldeza.prestashopgenericapp;

import static com.jaldeza.prestashopgenericapp.LoginTest.global;
import static com.jaldeza.prestashopgenericapp.LoginTest.next;
import static com.jaldeza.prestashopgenericapp.LoginTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.viviano.prestashopgenericapp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 8, jobs 4 to 6: Google and Facebook sign-in, the drawer's profile header for each kind of
 * login and for none, and log out from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDrawerTest extends StoreTestCase {

    /**
     * This runs after every test, pass or fail, so an account set by one test cannot let a later
     * test's sign-in succeed.
     */
    @After
    public void signOutOfServices() {
        Auth.signedInAccount = null;
        LoginManager.signedInUser = null;
    }

    /** The home screen, once the drawer has its rows. */
    private static MainActivity home() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        RecyclerView rows = home.findViewById(R.id.recycler_view_navigation);
        // logOut and the header checks read the drawer through its adapter, so the wait holds
        // until the list has one.
        waitFor(() -> rows.getAdapter() != null);
        return home;
    }

    /**
     * Logs in on the Login tab with the button given, the sign-in service answering at once; the
     * store logs in the customer with that e-mail.
     */
    private static JsonObject socialLogin(int button, String email) throws Exception {
        LoginSignupActivity login = Robolectric.setupActivity(LoginSignupActivity.class);
        // Page 0 is the Login tab, and the given button starts the chosen service's sign-in.
        page(login, 0).findViewById(button).performClick();
        waitFor(() -> true);
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // Only a screen started for a result is answered, with RESULT_OK and an empty Intent as
        // data; if the service started nothing, no result is sent.
        if (signIn != null) {
            shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        }
        assertEquals(MainActivity.class.getName(), next(login));
        JsonObject customer = server.getStore().customers.get(email);
        // The store session behind the app's token must belong to the customer kept for that
        // e-mail, compared by id.
        assertEquals(customer.get("id").getAsString(), server.getStore().session(global().getSessionData()).customerId);
        return customer;
    }

    private static void assertHeader(MainActivity home, String name, String photoUrl) throws Exception {
        assertEquals(name, ((TextView) home.findViewById(R.id.textViewUserName)).getText().toString());
        ImageView photo = home.findViewById(R.id.imageViewProfileImage);
        // The photo arrives asynchronously, so the wait holds until the drawable is the image
        // library's own class. The URL check then reads the field that this kind of login fills:
        // the profile image after a form login, the photo URL after a social one.
        waitFor(() -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals(photoUrl, global().isNormalLogin() ? global().getProfileImage() : global().getPhotoUrl());
    }

    /** Taps the drawer's Logout row: the login is cleared and the screen starts again. */
    private static void logOut(MainActivity home) throws Exception {
        RecyclerView rows = home.findViewById(R.id.recycler_view_navigation);
        // Logout is the last row, and RecyclerView only has children for bound rows, so it is
        // scrolled into view first.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Each drawer child wraps its group row as its first child; rows are matched by
                // their label text.
                View group = ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
                if ("Logout".equals(((TextView) group.findViewById(R.id.lblListHeader)).getText().toString())) {
                    row[0] = group;
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        assertEquals(MainActivity.class.getName(), next(home));
        assertEquals("You have been logged out", ShadowToast.getTextOfLatestToast());
        assertFalse(global().isLoggedIn() || global().isNormalLogin() || global().isGoogleLogin() || global().isFacebookLogin());
        assertFalse(AppSettings.isLoggedIn(context()));
        // Logging out leaves an empty session token rather than null.
        assertEquals("", global().getSessionData());
    }

    @Test
    public void normalLoginFromHeaderShowsProfileThenLogsOut() throws Exception {
        MainActivity home = home();
        TextView name = home.findViewById(R.id.textViewUserName);
        // A guest's header offers login, and tapping it starts the login screen from the Intent
        // that home started.
        assertEquals("Login / Sign up", name.getText().toString());
        name.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        LoginSignupActivity login = Robolectric.buildActivity(LoginSignupActivity.class, intent).setup().get();
        LoginTest.login(page(login, 0), "john@shop.example", "secret123");
        next(login);
        // A new home screen is set up to read the header, instead of using the one that login
        // started.
        home = home();
        assertHeader(home, "John Doe", server.getStore().imageUrl("customer-john"));
        logOut(home);
    }

    @Test
    public void googleSignInShowsProfileThenLogsOut() throws Exception {
        String photo = server.getStore().imageUrl("gail");
        // Setting the account before the click makes Google sign-in succeed with this name, e-mail
        // and photo.
        Auth.signedInAccount = new GoogleSignInAccount("Gail Green", "gail@shop.example", Uri.parse(photo));
        // The customer kept for the e-mail has the first word of the display name as its
        // firstname.
        assertEquals("Gail", socialLogin(R.id.buttonGoogleLogin, "gail@shop.example").get("firstname").getAsString());
        MainActivity home = home();
        assertHeader(home, "Gail Green", photo);
        logOut(home);
        // Logging out also signs out of Google, which empties the account.
        assertNull(Auth.signedInAccount);
    }

    @Test
    public void facebookSignInShowsProfileThenLogsOut() throws Exception {
        String photo = server.getStore().imageUrl("fay");
        // The user is shaped like a Graph API reply, with the photo URL under picture.data.url.
        LoginManager.signedInUser = new JSONObject().put("id", "7").put("name", "Fay Fox").put("email", "fay@shop.example")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", photo)));
        // Here the last word of the name is the customer's lastname.
        assertEquals("Fox", socialLogin(R.id.buttonFacebookLogin, "fay@shop.example").get("lastname").getAsString());
        MainActivity home = home();
        assertHeader(home, "Fay Fox", photo);
        logOut(home);
        // Logging out also logs out of Facebook, which clears the user.
        assertNull(LoginManager.signedInUser);
    }
}
