/*
 * Runs the category listing's filter screen under Robolectric against the store server. A helper
 * opens the listing, taps Filter, builds the filter screen from the intent that tap recorded and
 * picks the first choice. The `listing` field carries the listing's controller from the helper
 * into the tests and then to the @After step, which presses Back on it, so each test assigns it
 * before it ends. Apply is checked by bringing the stopped listing back and following the reload
 * it starts. Clear is checked through the emptied global selection and a fresh start of the filter
 * screen.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.viviano.prestashopgenericapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** Issue 5: the filter screen of the category listing, Apply and Clear. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest extends StoreTestCase {

    /**
     * Set by every test, directly or through openFilterAndPickMen, and replaced in the Apply test
     * by the reloaded listing, which is the one leave() then backs out of.
     */
    private ActivityController<CategoryProductsActivity> listing;

    /**
     * setup() runs create, start and resume, so the screen has sent its request; the wait then
     * lasts until the progress bar is GONE, which the tests take as the reply being shown.
     */
    private static <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        waitFor(() -> controller.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return controller;
    }

    /**
     * Opens the Clothes listing, taps Filter and opens the filter screen the tap asked for, the
     * listing stopped behind it; waits for the groups and picks the first choice of the first one.
     */
    private FilterActivity openFilterAndPickMen() throws Exception {
        // Category "3" is the id the home tests reach through the drawer's Clothes row, which
        // gives the four filter groups asserted below.
        listing = start(CategoryProductsActivity.class,
                new Intent(context(), CategoryProductsActivity.class).putExtra(AppConstants.KEY_CATEGORY_ID, "3"));
        listing.get().findViewById(R.id.linearLayoutFilter).performClick();
        // Robolectric only records the intent that the Filter tap started and does not launch it,
        // so the test builds the filter screen from that intent by hand.
        Intent filterIntent = shadowOf(listing.get()).getNextStartedActivity();
        // Pausing and stopping the listing puts it behind the filter screen, as it would be on a
        // device; the Apply test relies on this when it calls restart().
        listing.pause().stop();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
        ListView groups = (ListView) filter.findViewById(R.id.listViewFilterGroups);
        // Both conditions are needed: the groups list gets its adapter once the reply is in, and
        // the choices list must have laid out its two rows before row 0 can be clicked.
        waitFor(() -> groups.getAdapter() != null && ((ListView) filter.findViewById(R.id.listView)).getChildCount() == 2);
        assertEquals(4, groups.getAdapter().getCount());
        ((ListView) filter.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.radioButtonFilterItem).performClick();
        return filter;
    }

    private static GlobalClass globals() {
        return (GlobalClass) context();
    }

    @After
    public void leave() {
        listing.get().onBackPressed();
    }

    @Test
    public void applyReloadsTheListingFiltered() throws Exception {
        FilterActivity filter = openFilterAndPickMen();
        // The first choice of the first group is stored in the application object as the single
        // entry category to category_4.
        assertEquals(Collections.singletonMap("category", "category_4"), globals().getSelectedFilters());
        shadowOf(filter).clickMenuItem(R.id.action_filter_accept);
        assertTrue(filter.isFinishing());

        // restart() and start() let the listing react to the filter screen finishing; it answers
        // by starting a fresh copy of itself, and the intent for that copy is started here as the
        // new listing.
        listing.restart().start();
        Intent reload = shadowOf(listing.get()).getNextStartedActivity();
        listing = start(CategoryProductsActivity.class, reload);
        assertEquals(2, ((RecyclerView) listing.get().findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void clearDropsTheChoicesAndStartsTheScreenAgain() throws Exception {
        FilterActivity filter = openFilterAndPickMen();
        shadowOf(filter).clickMenuItem(R.id.action_filter_cancel);
        // Clear sets the stored selection to null rather than to an empty map.
        assertNull(globals().getSelectedFilters());
        assertTrue(filter.isFinishing());
        assertEquals(FilterActivity.class.getName(),
                shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
    }

    /** Recreated, as after a rotation, the screen keeps a single list of filter groups. */
    @Test
    public void recreatedScreenShowsOneGroupList() throws Exception {
        // This listing has no category extra; it only gives leave() a controller to press Back on.
        listing = start(CategoryProductsActivity.class, new Intent(context(), CategoryProductsActivity.class));
        ActivityController<FilterActivity> filter = Robolectric.buildActivity(FilterActivity.class).setup().recreate();
        waitFor(() -> true);
        // A second fragment added on recreation would show up here as a second child.
        assertEquals(1, ((ViewGroup) filter.get().findViewById(R.id.linearLayoutAddFragmentFilterMenu)).getChildCount());
    }
}
