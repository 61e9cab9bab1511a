/*
 * Drives the seller reviews screen and the review form through their views against the store
 * server that StoreTestCase starts for the class. It checks each result both on screen and in the
 * store's JSON. Setup appends 12 reviews to seller 2 before any test runs. Each test opens a
 * screen with SellersTest.open, which waits for the progress bar to hide, and compares a seller's
 * review count before and after a save to see whether anything was kept. Tests that write call
 * logIn first, because the form is offered only to a logged-in user.
 */
package com.jaldeza.prestashopgenericapp;

import static com.jaldeza.prestashopgenericapp.SellersTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.viviano.prestashopgenericapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A seller's reviews, 10 a page, and writing one from the seller page or the reviews screen. */
@RunWith(RobolectricTestRunner.class)
public class SellerReviewsTest extends StoreTestCase {

    /** Seller 2 gets 12 reviews, "Review 1" the oldest. */
    @BeforeClass
    public static void reviewsForSeller2() {
        // The reviews go onto the end of seller 2's existing array in order 1 to 12, all with the
        // same date and rating. Only their position tells them apart, so "Review 12", the last one
        // added, is the newest.
        JsonArray reviews = server.getStore().find("sellers", "id", "2").getAsJsonArray("reviews");
        for (int i = 1; i <= 12; i++) {
            JsonObject review = new JsonObject();
            review.addProperty("customer", "Jane");
            review.addProperty("title", "Review " + i);
            review.addProperty("comment", "Fine.");
            review.addProperty("rating", 4);
            review.addProperty("date", "2026-11-02");
            reviews.add(review);
        }
    }

    /**
     * Reads the live array from the store on each call, so a size taken before a save can be
     * compared with one taken after it.
     */
    private static JsonArray reviewsOf(String sellerId) {
        return server.getStore().find("sellers", "id", sellerId).getAsJsonArray("reviews");
    }

    /**
     * Sets the app's logged-in flag directly instead of going through a login screen. The
     * write-review menu item and the reviews-screen button both depend on this flag.
     */
    private static void logIn() {
        ((GlobalClass) context()).setLoggedIn(true);
    }

    /** Fills the open review form and taps Save. */
    private static void save(Activity activity, String title, String comment, float stars) {
        ((EditText) activity.findViewById(R.id.editTextTitle)).setText(title);
        ((EditText) activity.findViewById(R.id.editTextComment)).setText(comment);
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(stars);
        // The error fields and toasts that the tests check are read right after this click.
        activity.findViewById(R.id.buttonSaveUserDetails).performClick();
    }

    /**
     * Tapping the menu icon builds the seller popup. ShadowPopupMenu keeps the latest one, so its
     * items can be checked or clicked without a real popup window.
     */
    private static PopupMenu sellerMenu(Activity activity) {
        activity.findViewById(R.id.iconMenu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void waitForToast(String text) throws Exception {
        // The toast appears only after the store replies, so this keeps running the main looper
        // until the latest toast's text matches, for at most thirty seconds.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** On a phone-sized screen, as the activity lays the list out, scrolling to its end loads page 2. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void reviewsListNewestFirstTenAPage() throws Exception {
        // Seller 2 has 12 reviews here: a first page of 10 and a second page of 2.
        SellerCommentsActivity activity = open(SellerCommentsActivity.class, "2");
        RecyclerView list = activity.findViewById(R.id.list);
        // Row 0 holds the newest review, so the list is newest first.
        assertEquals("Review 12", ((TextView) list.getChildAt(0).findViewById(R.id.textViewCommentTitle)).getText().toString());
        // A scroll far past the end stops at the bottom, and reaching the bottom asks for page 2.
        list.scrollBy(0, 100000);
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // 10 from page one plus 2 from page two gives 12.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** Seller 3 gets 25 reviews; a later page that fails keeps the list shown, and scrolling again loads it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void failedLaterPageKeepsTheListAndIsAskedForAgain() throws Exception {
        for (int i = 0; i < 25; i++) {
            // Each of the 25 entries takes seller 2's first review as its content. 25 reviews fill
            // pages of 10, 10 and 5.
            reviewsOf("3").add(reviewsOf("2").get(0));
        }
        SellerCommentsActivity activity = open(SellerCommentsActivity.class, "3");
        RecyclerView list = activity.findViewById(R.id.list);
        // Two pages, 20 of the 25, are in the list once the screen settles, so the third page of 5
        // is the one made to fail.
        assertEquals(20, list.getAdapter().getItemCount());
        // Nothing listens on port 1 of the loopback address, so the next page request fails.
        pointAppAt("http://127.0.0.1:1/");
        list.scrollBy(0, 100000);
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // After the failure the list's container is still shown, with no swap to an error or empty
        // view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutAddFragmentSellerComment).getVisibility());
        // Restores the real server so the retry can succeed.
        pointAppAtServer();
        // A small scroll is enough to ask for the failed page again. Reaching 25 shows the missing
        // 5 were loaded and appended.
        list.scrollBy(0, -10);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
    }

    /** Opened without a network, both seller screens leave on back. */
    @Test
    public void backWithoutNetworkLeavesTheSellerScreens() throws Exception {
        // With the active network info set to null, the app sees no connection.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : Arrays.asList(SellerCommentsActivity.class, SellerDetailActivity.class)) {
            // Each screen is built without a seller id extra and never loads, yet back must still
            // finish it.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    /** Title and comment required, then a rating, on the seller page; then the review is kept. */
    @Test
    public void writeReviewFromTheSellerPage() throws Exception {
        logIn();
        SellerDetailActivity activity = open(SellerDetailActivity.class, "1");
        PopupMenu menu = sellerMenu(activity);
        // For a logged-in user on seller 1's page, the write-review item is enabled.
        assertTrue(menu.getMenu().findItem(R.id.writeReview).isEnabled());
        // Clicks the item through the listener the shadow recorded, the same path a tap on the
        // popup takes.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.writeReview));
        View panel = activity.findViewById(R.id.relativeLayoutWriteReview);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The store's count before any save; each refused save below must leave it unchanged.
        int reviews = reviewsOf("1").size();

        // A title of only a space counts as empty and gets "Required".
        save(activity, " ", "Nice.", 3);
        assertEquals("Required", ((EditText) activity.findViewById(R.id.editTextTitle)).getError());
        save(activity, "Good", "", 3);
        assertEquals("Required", ((EditText) activity.findViewById(R.id.editTextComment)).getError());
        // With title and comment filled in, a zero rating is caught on the device by a toast. The
        // unchanged count confirms nothing reached the store.
        save(activity, "Good", "Nice.", 0);
        assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast());
        assertEquals(reviews, reviewsOf("1").size());

        save(activity, "Good", "Nice.", 3);
        // On an accepted save the thank-you toast comes from the reply, so the test waits for it.
        waitForToast("Thank you for your review");
        assertEquals(View.GONE, panel.getVisibility());
        // The new review is appended: its index equals the count taken before saving.
        assertEquals("Good", reviewsOf("1").get(reviews).getAsJsonObject().get("title").getAsString());
    }

    /** On the reviews screen the store refuses a review without stars and keeps one with them. */
    @Test
    public void writeReviewFromTheReviewsScreen() throws Exception {
        logIn();
        SellerCommentsActivity activity = open(SellerCommentsActivity.class, "1");
        // On the reviews screen this button opens the form.
        View button = activity.findViewById(R.id.buttonAddNewAddress);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        int reviews = reviewsOf("1").size();

        // The comment is still checked on the device, so a blank comment never reaches the store.
        save(activity, "Fast", "", 0);
        assertEquals("Required", ((EditText) activity.findViewById(R.id.editTextComment)).getError());
        // Unlike on the seller page, a zero rating is sent here. The refusal toast comes with the
        // store's reply, and the form stays open.
        save(activity, "Fast", "Came in a day.", 0);
        waitForToast("Please give a rating from 1 to 5");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutWriteReview).getVisibility());

        save(activity, "Fast", "Came in a day.", 5);
        waitForToast("Thank you for your review");
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutWriteReview).getVisibility());
        // The store gains exactly one review.
        assertEquals(reviews + 1, reviewsOf("1").size());
    }

    /** No review form when logged out, nor for a seller that takes no reviews. */
    @Test
    public void writeReviewOnlyWhenLoggedInAndTheSellerTakesReviews() throws Exception {
        SellerDetailActivity page = open(SellerDetailActivity.class, "1");
        // While logged out, the item is disabled on seller 1's page.
        assertFalse(sellerMenu(page).getMenu().findItem(R.id.writeReview).isEnabled());
        SellerCommentsActivity reviews = open(SellerCommentsActivity.class, "1");
        // While logged out, the reviews screen also hides its add button.
        assertEquals(View.GONE, reviews.findViewById(R.id.buttonAddNewAddress).getVisibility());

        logIn();
        page = open(SellerDetailActivity.class, "3");
        // Once logged in, seller 3's page still disables the item, since that seller takes no
        // reviews.
        assertFalse(sellerMenu(page).getMenu().findItem(R.id.writeReview).isEnabled());
    }
}
