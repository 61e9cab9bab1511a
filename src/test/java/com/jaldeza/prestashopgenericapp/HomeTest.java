/*
 * Tests MainActivity's home screen against the store server, built on the helpers of HomeTestCase:
 * home() starts the screen and waits for its reply, click() finds a drawer row by its text, and
 * next() reads and checks the screen that was started. Several tests edit the store's catalogue,
 * settings or sessions before starting the activity; the base class copies the catalogue back
 * after each test. startBeforeReply holds the store object's lock while a check runs, so that
 * check sees the screen before the home reply. Dialog checks count titles in Robolectric's record
 * of shown dialogs.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.viviano.prestashopgenericapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

/** Issue 3: MainActivity's home screen, slides, drawer, order-placed message, feedback and toolbar. */
public class HomeTest extends HomeTestCase {

    /**
     * Counts the views added under a container; each home section shows one child once its
     * products are in.
     */
    static int children(MainActivity activity, int container) {
        return ((ViewGroup) activity.findViewById(container)).getChildCount();
    }

    /** The dialogs shown so far under this title. */
    static int shown(String title) {
        // Counts by exact title text across every dialog shown so far, so one dialog is counted
        // again each time it is shown; each entry is cast to MaterialDialog, and a dialog of any
        // other type would throw.
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += ((MaterialDialog) dialog).getTitleView().getText().toString().equals(title) ? 1 : 0;
        }
        return count;
    }

    /**
     * Starts MainActivity while the store is held, so that its home reply waits, and runs the
     * check before it. A first start warms the app up so this one stays within the request's
     * time-out.
     */
    static MainActivity startBeforeReply(Intent intent, Consumer<MainActivity> check) throws Exception {
        // This start is thrown away; it only warms the app up, as the method's comment says.
        home(null);
        final MainActivity activity;
        // The check runs while this thread holds the store object's lock, and the lock is released
        // before the wait below, so the reply can complete afterwards.
        synchronized (server.getStore()) {
            activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            check.accept(activity);
        }
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * The dialog shown most recently, cast to MaterialDialog; a dialog of another type would throw
     * ClassCastException.
     */
    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeShowsSliderBannersAndProductStripsAndResetsUnknownCart() throws Exception {
        // A session token the server does not know plus a stored cart id "77": after the home
        // reply the test expects the cart id to be emptied and the wishlist flag from the store's
        // settings to be saved as "1".
        AppSettings.saveSessionData(context(), "unknown");
        AppSettings.setCartId(context(), "77");
        MainActivity activity = home(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutScrollView).getVisibility());
        assertNotNull(((SliderLayout) activity.findViewById(R.id.slider)).getCurrentSlider());
        // Five section containers, each expected to hold exactly one child after the reply.
        for (int container : new int[]{R.id.linearLayoutAddFragmentWhatsHot, R.id.linearLayoutAddFragmentFeaturedProducts,
                R.id.linearLayoutAddFragmentBestSeller, R.id.linearLayoutAddFragmentSpecialProducts,
                R.id.linearLayoutAddFragmentNewProducts}) {
            assertEquals(1, children(activity, container));
        }
        assertEquals("1", AppSettings.getWishlistEnabled(context()));
        assertEquals("", AppSettings.getCartId(context()));
    }

    @Test
    public void homeWithNoSectionsShowsEmptyPanel() throws Exception {
        // Emptying the four lists and dropping the discount and new flags from every product
        // leaves no section with anything to show, so the empty-home panel replaces the scroll
        // view.
        JsonObject home = server.getStore().catalogue.getAsJsonObject("home");
        for (String list : new String[]{"slides", "banners", "featured", "best_sellers"}) {
            home.add(list, new JsonArray());
        }
        for (JsonElement product : server.getStore().catalogue.getAsJsonArray("products")) {
            product.getAsJsonObject().remove("discount_percent");
            product.getAsJsonObject().remove("new");
        }
        MainActivity activity = home(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutEmptyHomePage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutScrollView).getVisibility());
    }

    @Test
    public void homeOfStoreWithoutModuleShowsInstallMessage() throws Exception {
        // With this setting the home reply produces a "Module not installed" dialog carrying the
        // setting's text; the cart item then starts nothing.
        server.getStore().settings().addProperty("install_module", "Install the app module");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown("Module not installed") == 1);
        assertEquals("Install the app module", dialog().getContentView().getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_cart);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void slidesOpenTheirCategoryAndProduct() throws Exception {
        MainActivity activity = home(null);
        SliderLayout slider = activity.findViewById(R.id.slider);
        // Slide 0 is expected to open category "3" and slide 1 product "1"; setCurrentPosition
        // picks which slide's view getCurrentSlider returns for the click.
        slider.setCurrentPosition(0);
        slider.getCurrentSlider().getView().performClick();
        assertEquals("3", next(activity, CategoryProductsActivity.class).getStringExtra(AppConstants.KEY_CATEGORY_ID));
        slider.setCurrentPosition(1);
        slider.getCurrentSlider().getView().performClick();
        assertEquals("1", next(activity, ProductActivity.class).getStringExtra(AppConstants.KEY_PRODUCT_ID));
    }

    @Test
    public void drawerOfVisitorOpensCategoriesPagesAndLogin() throws Exception {
        MainActivity activity = home(null);
        // A visitor sees the login label in the header, and find() returns null for an Account row
        // because none is drawn.
        assertEquals("Login / Sign up", ((TextView) activity.findViewById(R.id.textViewUserName)).getText().toString());
        assertNull(find(activity.getWindow().getDecorView(), "Account"));
        click(activity, "Home");
        next(activity, MainActivity.class);
        click(activity, "Sellers");
        next(activity, SellersListActivity.class);
        click(activity, "Contact");
        // The Contact row's link is the server's base URL followed by "cms/contact", handed to
        // AboutUsActivity as an extra.
        assertEquals(server.getBaseUrl() + "cms/contact", next(activity, AboutUsActivity.class).getStringExtra(AppConstants.EXTRA_LINK));
        // The Clothes click is not followed by next(); the All row under it then opens category
        // "3" itself, and Women's row passes its name as the category name extra.
        click(activity, "Clothes");
        click(activity, "All");
        assertEquals("3", next(activity, CategoryProductsActivity.class).getStringExtra(AppConstants.KEY_CATEGORY_ID));
        click(activity, "Women");
        assertEquals("Women", next(activity, CategoryProductsActivity.class).getStringExtra(AppConstants.KEY_CATEGORY_NAME));
        click(activity, "Art");
        assertEquals("9", next(activity, CategoryProductsActivity.class).getStringExtra(AppConstants.KEY_CATEGORY_ID));
        // The Login row and the header's login label both open LoginSignupActivity.
        click(activity, "Login");
        next(activity, LoginSignupActivity.class);
        click(activity, "Login / Sign up");
        next(activity, LoginSignupActivity.class);
    }

    @Test
    public void drawerOfLoggedInSellerOpensAccountDashboardAndLogsOut() throws Exception {
        // A server session is given customer "2" and its token is stored along with the logged-in,
        // normal-login and user-name settings, so the drawer draws the rows this customer gets:
        // Account and Seller dashboard.
        storeserver.Store.Session session = server.getStore().session("");
        session.customerId = "2";
        AppSettings.saveSessionData(context(), session.token);
        AppSettings.setLoggedIn(context(), true);
        AppSettings.setNormalLogin(context(), true);
        AppSettings.setUserName(context(), "Sam Seller");
        MainActivity activity = home(null);
        assertEquals("Sam Seller", ((TextView) activity.findViewById(R.id.textViewUserName)).getText().toString());
        click(activity, "Account");
        next(activity, OrderHistoryActivity.class);
        click(activity, "Seller dashboard");
        next(activity, SellerAdminActivity.class);
        // Logout starts a new MainActivity, finishes this one and clears the logged-in flag.
        click(activity, "Logout");
        next(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
        assertFalse(AppSettings.isLoggedIn(context()));
    }

    @Test
    public void placedOrderIsCongratulatedOnceAfterHomeReply() throws Exception {
        Intent intent = new Intent(context(), MainActivity.class).putExtra("orderPlaced", "success");
        // The "orderPlaced" extra must not raise the message before the reply arrives; afterwards
        // exactly one such dialog has been shown.
        startBeforeReply(intent, activity -> assertEquals(0, shown("Congratulations")));
        assertEquals(1, shown("Congratulations"));
    }

    @Test
    public void feedbackNeedsTitleAndMessageThenOpensSendChooser() throws Exception {
        MainActivity activity = home(null);
        activity.findViewById(R.id.fabFeedbackButton).performClick();
        MaterialDialog form = dialog();
        // Submitting an empty form marks both fields "Required" and starts nothing; after both are
        // filled, the form starts a chooser wrapping an ACTION_SEND intent.
        form.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Required", ((EditText) form.findViewById(R.id.editTextTitle)).getError().toString());
        assertEquals("Required", ((EditText) form.findViewById(R.id.editTextMessage)).getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.editTextTitle)).setText("Great shop");
        ((EditText) form.findViewById(R.id.editTextMessage)).setText("Fast delivery");
        form.getActionButton(DialogAction.POSITIVE).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Fast delivery", send.getStringExtra(Intent.EXTRA_TEXT));
        // Only the end of the subject is checked, since the app may put its own text before the
        // title.
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Great shop"));
    }

    @Test
    public void toolbarOpensSearchWishlistAndCartOnlyAfterHomeReply() throws Exception {
        // Before the reply the cart item starts nothing; after it, search, wishlist and cart each
        // open their own screen.
        MainActivity activity = startBeforeReply(null, before -> {
            shadowOf(before).clickMenuItem(R.id.action_cart);
            assertNull(shadowOf(before).getNextStartedActivity());
        });
        shadowOf(activity).clickMenuItem(R.id.action_search);
        next(activity, SearchActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_wishlist);
        next(activity, WishlistActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_cart);
        next(activity, ShoppingBagActivity.class);
    }
}
