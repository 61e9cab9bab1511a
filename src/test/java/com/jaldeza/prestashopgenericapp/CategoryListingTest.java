/*
 * Opens the product listing against the local store server, with a category id, a search term or
 * no extra, and checks what the list shows. The checks cover counts and title, paging as the list
 * scrolls, a failed page and its retry, sorting, a cell's price, and the one- or two-column
 * toggle. Each test waits for the progress bar to hide before it reads the list. The screen is
 * kept in a field so that the After method can press Back on it.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.ProductItem;
import com.viviano.prestashopgenericapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: the category and search listing, its paging, sort and grid or list toggle. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListingTest extends StoreTestCase {

    /**
     * Every test sets this through open, and leave reads it after the test.
     */
    private CategoryProductsActivity activity;

    /** Opens the listing as the drawer, a slide or the search screen do, with one extra or none. */
    private RecyclerView open(String key, String value) throws Exception {
        Intent intent = new Intent(context(), CategoryProductsActivity.class);
        // With no extra the listing covers the whole catalogue, which the paging tests use.
        if (key != null) {
            intent.putExtra(key, value);
        }
        activity = Robolectric.buildActivity(CategoryProductsActivity.class, intent).setup().get();
        // The first page is in once the progress bar is gone.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return (RecyclerView) activity.findViewById(R.id.list);
    }

    /** Back resets the listing's shared sort, filter and query for the next test. */
    @After
    public void leave() {
        activity.onBackPressed();
    }

    private static String name(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only returns bound rows, so the position must be on
        // screen; otherwise it gives null and this throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.textViewProductNameExpandableGridItem)).getText().toString();
    }

    @Test
    public void categoryListsItsProductsUnderItsTitle() throws Exception {
        RecyclerView list = open(AppConstants.KEY_CATEGORY_ID, "3");
        // Category 3 holds four products, all on the first page, and shows the sort and toggle
        // bar.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Clothes", activity.getActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutOverFlowButtons).getVisibility());
    }

    /** Ten a page: the catalogue's eleven come in two pages as the list scrolls; an empty third ends it. */
    @Test
    public void nextPageLoadsNearTheEndUntilAPageComesEmpty() throws Exception {
        RecyclerView list = open(null, null);
        View progress = activity.findViewById(R.id.progressBar);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to the end asks for page two, which adds the eleventh product. A second scroll
        // asks for page three: the bar shows while it loads, and the empty reply leaves the count
        // at 11. The empty panel stays hidden because products are already listed.
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 11 && progress.getVisibility() == View.GONE);
        list.scrollBy(0, 5000);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutNoProductFound).getVisibility());
    }

    /** A page that fails says so and ends the loading; scrolling again asks for it once more. */
    @Test
    public void failedPageIsToldAndAskedForAgain() throws Exception {
        RecyclerView list = open(null, null);
        View progress = activity.findViewById(R.id.progressBar);
        // No server is expected on port 1 of the loopback, so the next page request fails.
        pointAppAt("http://127.0.0.1:1/");
        list.scrollBy(0, 5000);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals("Something went wrong", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        pointAppAtServer();
        // With the app back on the server, a small scroll is enough to ask for the failed page
        // again, which shows that loading was ended and not left stuck.
        list.scrollBy(0, -10);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void searchListsTheProductsNamedByTheTerm() throws Exception {
        RecyclerView list = open(AppConstants.KEY_SEARCH_TERM, "Print");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Print", activity.getActionBar().getTitle().toString());
    }

    @Test
    public void searchWithNoProductShowsTheEmptyPanel() throws Exception {
        RecyclerView list = open(AppConstants.KEY_SEARCH_TERM, "zzz");
        // Zero matches shows the empty panel rather than a blank list.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutNoProductFound).getVisibility());
    }

    @Test
    public void sortByPriceDescendingReloadsTheFirstPageSorted() throws Exception {
        RecyclerView list = open(AppConstants.KEY_CATEGORY_ID, "3");
        // In the default order the T-shirt comes first.
        assertEquals("Printed T-shirt", name(list, 0));
        activity.findViewById(R.id.linearLayoutSort).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The sort dialog fills its list asynchronously, so both options must be bound before the
        // second one is tapped.
        waitFor(() -> dialog.getRecyclerView().getChildCount() == 2);
        dialog.getRecyclerView().getChildAt(1).performClick();
        // The first page reloads with the dearest product first, and the former first product is
        // now last of four.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && "Summer dress".equals(name(list, 0)));
        assertEquals("Printed T-shirt", name(list, 3));
    }

    /** A product that hides its price but sends no available-for-order value keeps its price shown. */
    @Test
    public void cellWithoutAvailableForOrderShowsItsPrice() throws Exception {
        RecyclerView list = open(AppConstants.KEY_CATEGORY_ID, "3");
        // The first product is replaced in the shared list by one with no available-for-order
        // value, and its row is bound again.
        activity.products.set(0, new ProductItem("11", null, "Gift card", "$25.00", null, null, null, null, null, null, "0", "false"));
        list.getAdapter().notifyItemChanged(0);
        // The changed row is laid out again before its price view is read.
        HomeTestCase.settle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.textViewProductPriceExpandableGridItem).getVisibility());
    }

    @Test
    public void toggleSwitchesBetweenTwoColumnsAndOne() throws Exception {
        RecyclerView list = open(AppConstants.KEY_CATEGORY_ID, "3");
        StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) list.getLayoutManager();
        // The same layout manager is toggled in place, from two columns to one and back.
        assertEquals(2, layout.getSpanCount());
        activity.findViewById(R.id.buttonGridListView).performClick();
        assertEquals(1, layout.getSpanCount());
        activity.findViewById(R.id.buttonGridListView).performClick();
        assertEquals(2, layout.getSpanCount());
    }
}
