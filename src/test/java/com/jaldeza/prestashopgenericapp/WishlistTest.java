/*
 * Robolectric tests that drive the app's wishlist across its screens against the store server that
 * StoreTestCase provides. Each logged-in test writes a session straight into the app's settings
 * with logIn, starts a screen and waits for its progress bar to hide, then taps a heart, row or
 * button. The set that logIn returns is seeded before a screen opens and read again after taps,
 * because the app's requests reach the store asynchronously and waitFor polls for the outcome. The
 * logged-out tests instead check the intent that hands the tap over to the login screen.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.viviano.prestashopgenericapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;

import storeserver.Store;

/** Issue 7: the wishlist screen, the hearts on the product page, grid cells and cards, and login. */
@RunWith(RobolectricTestRunner.class)
public class WishlistTest extends StoreTestCase {

    /** Logs a customer in as the login screen does, with the store's wishlist on; returns its wishlist. */
    private static Set<String> logIn(String customerId) {
        // Takes a fresh store session and binds it to the customer, so the saved token makes the
        // app's requests act for that customer.
        Store.Session session = server.getStore().session("");
        session.customerId = customerId;
        AppSettings.saveSessionData(context(), session.token);
        AppSettings.setLoggedIn(context(), true);
        AppSettings.setWishlistActive(context(), "1");
        // Runs only after the settings above are written, so whatever it reads from them sees this
        // login.
        GlobalClass.initialize(context());
        return server.getStore().wishlist(customerId);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The progress bar hides once the screen's loading ends; any activity started here needs a
        // view with this id, or findViewById returns null and the lambda throws.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return activity;
    }

    private static <T extends Activity> T start(Class<T> type, String extra, String value) throws Exception {
        return start(type, new Intent(context(), type).putExtra(extra, value));
    }

    /** The first cell of the Clothes listing (the Printed T-shirt): its heart. */
    private static View firstGridHeart() throws Exception {
        // Category "3" is the Clothes listing, whose first cell the callers tap.
        CategoryProductsActivity listing = start(CategoryProductsActivity.class, AppConstants.KEY_CATEGORY_ID, "3");
        // The cell's iconMenu view is what acts as its heart.
        return ((RecyclerView) listing.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.iconMenu);
    }

    @Test
    public void tapOpensTheProductAndAddingItToTheCartTakesItOffTheWishlist() throws Exception {
        Set<String> wishlist = logIn("10");
        wishlist.add("3");
        // With product "3" seeded, the screen's first row is that product, the Linen shirt.
        WishlistActivity screen = start(WishlistActivity.class, new Intent(context(), WishlistActivity.class));
        ListView rows = (ListView) screen.findViewById(R.id.listViewWishlist);
        assertEquals("Linen shirt", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewWishlistProductName)).getText().toString());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("3", intent.getStringExtra(AppConstants.KEY_PRODUCT_ID));
        // The product intent records its source screen and product id, which the product page is
        // expected to use to go back.
        assertEquals(WishlistActivity.class.getName(), intent.getStringExtra(AppConstants.SOURCE_ACTIVITY_KEY));
        assertEquals("3", intent.getStringExtra(AppConstants.SOURCE_PARAM_KEY));
        ProductActivity product = start(ProductActivity.class, intent);
        product.findViewById(R.id.buttonAddToCart).performClick();
        // Adding to the cart removes the product from the store's wishlist, but only once that
        // request is answered, so the test polls instead of asserting.
        waitFor(wishlist::isEmpty);
    }

    /** Opened from a toolbar, here the listing's, an empty wishlist says so. */
    @Test
    public void emptyWishlistSaysSo() throws Exception {
        logIn("11");
        CategoryProductsActivity listing = start(CategoryProductsActivity.class, AppConstants.KEY_CATEGORY_ID, "3");
        // The toolbar's wishlist item starts the screen, and that intent is the one started next.
        shadowOf(listing).clickMenuItem(R.id.action_wishlist);
        WishlistActivity screen = start(WishlistActivity.class, shadowOf(listing).getNextStartedActivity());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewEmptyWishlist).getVisibility());
    }

    @Test
    public void productPageHeartAddsThenRemoves() throws Exception {
        Set<String> wishlist = logIn("12");
        ProductActivity product = start(ProductActivity.class, AppConstants.KEY_PRODUCT_ID, "3");
        Button heart = (Button) product.findViewById(R.id.buttonAddToWishlist);
        heart.performClick();
        // The toast marks the store's answer, so the set is checked only after it.
        waitFor(() -> "Added to your wishlist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singleton("3"), wishlist);
        // Index 0 of the compound drawables is the left one, created from the pink icon after an
        // add and the grey one after a remove.
        assertEquals(R.drawable.ic_favorite_pink_500_24dp, shadowOf(heart.getCompoundDrawables()[0]).getCreatedFromResId());
        heart.performClick();
        waitFor(() -> "Removed from your wishlist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.emptySet(), wishlist);
        assertEquals(R.drawable.ic_favorite_grey_400_24dp, shadowOf(heart.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void gridCellHeartPulsesWhileItAdds() throws Exception {
        Set<String> wishlist = logIn("13");
        View heart = firstGridHeart();
        heart.performClick();
        // The pulse starts at the tap, before the store answers, and ends when the answer arrives.
        assertNotNull(heart.getAnimation());
        waitFor(() -> heart.getAnimation() == null);
        // The first Clothes cell is product "1".
        assertEquals(Collections.singleton("1"), wishlist);
        assertEquals("Added to your wishlist", ShadowToast.getTextOfLatestToast());
    }

    /** The heart of a card of the home screen's specials (Printed T-shirt, Summer dress, Pen set). */
    private static View cardHeart(MainActivity home, int index) {
        // Finds the specials fragment by its "fragment3" tag; each index below follows the card
        // layout's nesting, so reordering that layout breaks this lookup.
        View strip = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("fragment3").getView()
                .findViewById(R.id.linearLayoutFragmentHorizontallScrollView);
        // The card: frame, frame, card, its column, image and name column, name row, heart.
        View card = ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) strip).getChildAt(index)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        return ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) card).getChildAt(1)).getChildAt(1)).getChildAt(1)).getChildAt(0);
    }

    @Test
    public void homeCardHeartPulsesWhileItAdds() throws Exception {
        Set<String> wishlist = logIn("14");
        // The test clicks the heart's parent, the name row, rather than the heart itself.
        View heart = cardHeart(start(MainActivity.class, new Intent(context(), MainActivity.class)), 0);
        ((View) heart.getParent()).performClick();
        assertNotNull(heart.getAnimation());
        waitFor(() -> heart.getAnimation() == null);
        assertEquals(Collections.singleton("1"), wishlist);
    }

    /** The store's answers to an add and a remove that come after the home screen has closed. */
    @Test
    public void homeCardHeartsAnsweredAfterTheScreenClosed() throws Exception {
        Set<String> wishlist = logIn("15");
        // Product "4" starts on the list, so the second card's tap removes it while the first
        // card's tap adds "1".
        wishlist.add("4");
        // The controller is kept so the screen can be destroyed while both requests are still
        // pending.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        ((View) cardHeart(controller.get(), 0).getParent()).performClick();
        ((View) cardHeart(controller.get(), 1).getParent()).performClick();
        // Destroyed before the answers arrive, so the two toasts below have to come from answers
        // handled after the screen closed.
        controller.pause().stop().destroy();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Both the add of "1" and the removal of "4" reached the store.
        assertEquals(Collections.singleton("1"), wishlist);
    }

    /** A cell whose wishlist status did not come shows the empty heart, and its tap adds. */
    @Test
    public void gridCellHeartWithoutStatusAdds() throws Exception {
        Set<String> wishlist = logIn("16");
        View heart = firstGridHeart();
        ((CategoryProductsActivity) heart.getContext()).products.get(0).setWishlistStatus(null);
        // With the status cleared, the tap counts the product as not on the list and adds it.
        heart.performClick();
        waitFor(() -> heart.getAnimation() == null);
        assertEquals(Collections.singleton("1"), wishlist);
    }

    /** Logged out, the heart leads to login, which adds the product and opens the wishlist. */
    @Test
    public void loggedOutHeartLogsInThenAddsAndOpensTheWishlist() throws Exception {
        // No logIn here, so the user is logged out while the wishlist feature is on.
        AppSettings.setWishlistActive(context(), "1");
        ProductActivity product = start(ProductActivity.class, AppConstants.KEY_PRODUCT_ID, "4");
        product.findViewById(R.id.buttonAddToWishlist).performClick();
        Intent intent = shadowOf(product).getNextStartedActivity();
        // Login is asked to open the wishlist once it succeeds.
        assertEquals(WishlistActivity.class.getName(), intent.getStringExtra(AppConstants.KEY_REDIRECT_ACTIVITY));

        LoginSignupActivity login = Robolectric.buildActivity(LoginSignupActivity.class, intent).setup().get();
        // The fields are looked up inside the login button's parent, so those of the same form are
        // filled.
        View form = (View) login.findViewById(R.id.buttonLogin).getParent();
        ((EditText) form.findViewById(R.id.editTextEmail)).setText("john@shop.example");
        ((EditText) form.findViewById(R.id.editTextPassword)).setText("secret123");
        form.findViewById(R.id.buttonLogin).performClick();
        // peek leaves the intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(WishlistActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The store's customer "1" is the account behind these credentials, and the product from
        // the page was added to that account's wishlist.
        assertEquals(Collections.singleton("4"), server.getStore().wishlist("1"));
    }

    @Test
    public void loggedOutGridHeartOpensLoginWithTheProduct() throws Exception {
        AppSettings.setWishlistActive(context(), "1");
        View heart = firstGridHeart();
        heart.performClick();
        // The heart's context is the listing activity, which started the login screen.
        Intent intent = shadowOf((Activity) heart.getContext()).getNextStartedActivity();
        assertEquals(LoginSignupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(WishlistActivity.class.getName(), intent.getStringExtra(AppConstants.KEY_REDIRECT_ACTIVITY));
        // The product id rides along so login can add it.
        assertEquals("1", intent.getStringExtra(AppConstants.KEY_PRODUCT_ID));
        // No request was sent, so the heart never pulsed.
        assertNull(heart.getAnimation());
    }
}
