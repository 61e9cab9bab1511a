/*
 * Starts ProductActivity with a product id extra, runs it through its whole start-up, and waits
 * until the progress bar is hidden before returning it. It also offers two small helpers, one
 * reading a view's text and one finding a fragment's view by its tag, for the product tests to
 * share.
 */
package com.jaldeza.prestashopgenericapp;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.viviano.prestashopgenericapp.R;

import org.robolectric.Robolectric;

/** Opens the product page as a product card does, with the product's id, once its reply is in. */
abstract class ProductTestCase extends StoreTestCase {

    protected static ProductActivity open(String productId) throws Exception {
        Intent intent = new Intent(context(), ProductActivity.class).putExtra(AppConstants.KEY_PRODUCT_ID, productId);
        final ProductActivity page = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        waitFor(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return page;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static View fragmentView(ProductActivity page, String tag) {
        // A missing tag fails with a null, and so does a fragment that has no view yet.
        return page.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
