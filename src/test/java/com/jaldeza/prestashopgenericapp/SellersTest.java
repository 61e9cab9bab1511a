/*
 * Checks the sellers list, a seller's page and the seller dashboard against the store server,
 * driving each screen through its views and Robolectric shadows. Setup adds 12 copies of product 6
 * to seller 2 so that its product grid spans two pages. Screens start through open with the seller
 * id extra the app passes. After every step that makes a request, the test waits for the progress
 * bar to hide, which happens once the reply is shown. open is package-visible because
 * SellerReviewsTest reuses it.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.viviano.prestashopgenericapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import storeserver.Store;

/** Sellers list, seller page with its products, filter and sort, policies, seller dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SellersTest extends StoreTestCase {

    /** Seller 2 gets 12 more products: 14 in all, "Extra 1".."Extra 12" in category 7 (Stationery). */
    @BeforeClass
    public static void moreProductsForSeller2() {
        for (int i = 1; i <= 12; i++) {
            // deepCopy gives each new product its own object, so setting its fields leaves product
            // 6 and the other copies unchanged.
            JsonObject product = server.getStore().product("6").deepCopy();
            // Ids run from 101 to 112 and prices from 11 to 22, so "Extra 12" is the most
            // expensive copy.
            product.addProperty("id", String.valueOf(100 + i));
            product.addProperty("name", "Extra " + i);
            product.addProperty("price", 10 + i);
            product.addProperty("seller_id", "2");
            server.getStore().catalogue.getAsJsonArray("products").add(product);
        }
    }

    /** Opens a seller screen the way the app does, with the seller's id, and waits for its reply. */
    static <T extends Activity> T open(Class<T> screen, String sellerId) throws Exception {
        // The screen reads the seller id from this extra, the key the sellers list also uses.
        Intent intent = new Intent(context(), screen).putExtra(AppConstants.KEY_SELLER_ID, sellerId);
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The screen must have a progress bar. The wait ends once it is GONE, that is, after the
        // first reply is shown.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    /** The names in the seller's product grid, laid out on a phone-sized screen. */
    private static List<String> productNames(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        // The layout pass makes the RecyclerView create child views for the rows that fit. Only
        // those children are read, so a list taller than the screen gives fewer names than it has
        // items.
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewProductNameExpandableGridItem)).getText().toString());
        }
        return names;
    }

    /** Scrolls the list to its end and waits for the page that asks for. */
    static void scrollToEnd(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.list);
        // The short 600-pixel height keeps the end within reach. The oversized scroll stops at the
        // bottom, which asks for the next page.
        list.layout(0, 0, 1080, 600);
        list.scrollBy(0, 100000);
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sellersListOpensSellerPageAndReviews() throws Exception {
        // The list screen needs no seller id, so it is built without extras.
        SellersListActivity activity = Robolectric.buildActivity(SellersListActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.list);
        list.layout(0, 0, 1080, 1920);
        // The store holds three sellers.
        assertEquals(3, list.getAdapter().getItemCount());
        View card = list.getChildAt(0);
        assertEquals("Paper and Cotton", ((TextView) card.findViewById(R.id.seller_name_item_seller)).getText().toString());
        assertEquals("4.5", ((TextView) card.findViewById(R.id.seller_rating_item_seller)).getText().toString());

        // Tapping the card opens the seller page with that seller's id. getNextStartedActivity
        // hands back started intents one at a time, in order.
        card.findViewById(R.id.container_item_seller).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra(AppConstants.KEY_SELLER_ID));
        // Tapping the rating area of the same card opens the reviews screen instead.
        card.findViewById(R.id.layout_seller_rating_item_seller).performClick();
        assertEquals(SellerCommentsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sellerPageShowsProfileAndProductsThatOpenTheProductPage() throws Exception {
        SellerDetailActivity activity = open(SellerDetailActivity.class, "1");
        assertEquals("Paper and Cotton", text(activity, R.id.textViewUserName));
        assertEquals("4.5", text(activity, R.id.textViewCommenterRatingNumber));
        List<String> names = productNames(activity);
        // Seller 1's three products all fit on the laid-out screen.
        assertEquals(3, names.size());
        assertTrue(names.contains("Notebook"));

        RecyclerView list = activity.findViewById(R.id.list);
        // The product image is the tap target that opens the product page.
        list.getChildAt(0).findViewById(R.id.imageViewProductImageExpandableGridItem).performClick();
        assertEquals(ProductActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Seller 3 has neither products nor reviews: both screens say so; its address's quotes show. */
    @Test
    public void sellerWithoutProductsOrReviewsSaysSo() throws Exception {
        // The store holds the address with HTML entities; the page must show plain quotes.
        server.getStore().find("sellers", "id", "3").addProperty("address", "5 &quot;Hill&quot; Lane");
        SellerDetailActivity page = open(SellerDetailActivity.class, "3");
        assertEquals("No products found", text(page, R.id.textViewEmptyProduct));
        assertEquals("5 \"Hill\" Lane", text(page, R.id.textViewAddress));
        // Both screens put their empty message in a view with the same id.
        assertEquals("No reviews yet", text(open(SellerCommentsActivity.class, "3"), R.id.textViewEmptyProduct));
    }

    @Test
    public void sellerPageLoadsTheNextPageNearTheEnd() throws Exception {
        SellerDetailActivity activity = open(SellerDetailActivity.class, "2");
        RecyclerView list = activity.findViewById(R.id.list);
        // Only the first page of 10 is loaded at first; after the scroll, 10 + 4 gives 14.
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(activity);
        assertEquals(14, list.getAdapter().getItemCount());
    }

    /** Apply: category Stationery by price high to low, and its next page keeps both; Clear: all again. */
    @Test
    public void applyFiltersAndSortsClearResets() throws Exception {
        SellerDetailActivity activity = open(SellerDetailActivity.class, "2");
        RecyclerView list = activity.findViewById(R.id.list);
        // On the seller page this button opens the filter panel.
        activity.findViewById(R.id.buttonAddNewAddress).performClick();
        ((Spinner) activity.findViewById(R.id.sellerProductCategory)).setSelection(1);
        Spinner sort = activity.findViewById(R.id.sellerProductSort);
        // The sort choice is checked by its label, not only by its position.
        sort.setSelection(2);
        assertEquals("Price   (High to low)", sort.getSelectedItem());
        // Applying hides the panel and reloads from page one.
        activity.findViewById(R.id.buttonApplyFilter).performClick();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutFilter).getVisibility());
        // "Extra 12", at a price of 22, is the dearest of the filtered products, so it leads when
        // sorted high to low.
        assertEquals("Extra 12", productNames(activity).get(0));
        scrollToEnd(activity);
        // The second page keeps the filter: 12 is 10 + 2, all the Extras, with seller 2's two
        // other products left out.
        assertEquals(12, list.getAdapter().getItemCount());

        activity.findViewById(R.id.buttonAddNewAddress).performClick();
        // Clear reloads with no filter or sort, so "Linen shirt" leads again and paging reaches
        // all 14.
        activity.findViewById(R.id.buttonClearFilter).performClick();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Linen shirt", productNames(activity).get(0));
        scrollToEnd(activity);
        assertEquals(14, list.getAdapter().getItemCount());
    }

    @Test
    public void policiesShowInTheDialog() throws Exception {
        SellerDetailActivity activity = open(SellerDetailActivity.class, "1");
        // Each policy is picked from the seller menu and shown as HTML in a dialog.
        assertTrue(policy(activity, R.id.viewRetrunPolicy).contains("<p>Returns within 30 days.</p>"));
        assertTrue(policy(activity, R.id.viewShippingPolicy).contains("<p>Ships in 2 days.</p>"));
    }

    /** Picks a policy from the seller page's menu and returns what the dialog's web view shows. */
    private static String policy(SellerDetailActivity activity, int item) {
        activity.findViewById(R.id.iconMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Clicks the menu item through the listener the shadow recorded.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview_layout_dialog_webview);
        // The shadow WebView records the data passed to loadDataWithBaseURL, which is the policy
        // HTML.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The dashboard of customer 2, who is seller 1: the store's page for the session. */
    @Test
    public void dashboardShowsTheSellersOwnPage() throws Exception {
        // The store creates a session. Setting customerId afterwards ties it to customer 2, and
        // the token is handed to the app as its session.
        Store.Session session = server.getStore().session("");
        session.customerId = "2";
        ((GlobalClass) context()).setSessionData(session.token);
        SellerAdminActivity activity = Robolectric.buildActivity(SellerAdminActivity.class).setup().get();
        // The shadow WebView only records the URL it was told to load. The test therefore fetches
        // that URL itself and checks the HTML the store serves for this session.
        String url = shadowOf((WebView) activity.findViewById(R.id.webview_seller_admin)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("<h1>Paper and Cotton</h1>"));
            assertTrue(page.contains("Notebook"));
        }
    }
}
