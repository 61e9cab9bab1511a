/*
 * Checks what ProductActivity renders from the store's product replies and what its controls start
 * or send. Covered are names, prices and badges, description rows and strips of cards, the image
 * slider and its viewer, the product video, sharing, attachment download and the seller review
 * form. Each test opens a page through ProductTestCase.open, which returns once the loading bar is
 * gone. Views are then read by id, or by tag inside a fragment found by its tag. The review test
 * also reads the saved review back from the server store.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.viviano.prestashopgenericapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The product page's details, images, video, share, attachments and seller review. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest extends ProductTestCase {

    @Test
    public void detailsShowThePriceBadgesStockDescriptionAndStrips() throws Exception {
        ProductActivity page = open("1");
        assertEquals("Printed T-shirt", text(page.findViewById(R.id.textViewProductName)));
        assertEquals("$15.20", text(page.findViewById(R.id.textViewDiscountPrice)));
        // The struck-through price is $19.00; 20% off gives 19.00 × 0.8 = 15.20, the price shown
        // as the discount.
        assertEquals("$19.00", text(page.findViewById(R.id.textViewPrice)));
        assertEquals("20% off", text(page.findViewById(R.id.textViewDiscountPercentage)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.textViewNewProduct).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.textViewOnSaleProduct).getVisibility());
        assertEquals("In stock", text(page.findViewById(R.id.textViewStockStatus)));
        View description = fragmentView(page, "descriptionFragment");
        assertEquals("Printed T-shirt, from the Sample Store.", text(description.findViewById(R.id.textViewDescription)).trim());
        // Product features are rows tagged with the feature's name, here Composition.
        assertEquals("Cotton", text(description.findViewWithTag("Composition")));
        assertEquals(2, stripCards(page, "accessoriesFragment"));
        // Product 10's pack strip shows the pack's items in the same card layout as product 1's
        // accessories.
        assertEquals(2, stripCards(open("10"), "packProductFragment"));
    }

    private static int stripCards(ProductActivity page, String tag) {
        // Counts the cards inside the strip's inner layout of the fragment with this tag; a
        // missing tag fails with a null.
        return ((ViewGroup) fragmentView(page, tag).findViewById(R.id.linearLayoutFragmentHorizontallScrollView)).getChildCount();
    }

    @Test
    public void slideTapOpensTheViewerWhosePagerAndThumbnailsKeepInStep() throws Exception {
        ProductActivity page = open("1");
        ((SliderLayout) page.findViewById(R.id.slider)).getCurrentSlider().getView().performClick();
        // Tapping the current slide starts the viewer with the product's image addresses; index 1
        // is the back image under the server's base address.
        Intent intent = shadowOf(page).getNextStartedActivity();
        ArrayList<String> images = intent.getStringArrayListExtra(AppConstants.PRODUCT_IMAGES);
        assertEquals(server.getBaseUrl() + "img/product-1-back.png", images.get(1));
        // setup runs the viewer through create, start and resume so its pager and thumbnails
        // exist.
        ProductImageViewerActivity viewer = Robolectric.buildActivity(ProductImageViewerActivity.class, intent).setup().get();
        ViewGroup thumbnails = (ViewGroup) viewer.findViewById(R.id.linearLayoutHorizontallScrollView);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        assertEquals(2, thumbnails.getChildCount());
        thumbnails.getChildAt(1).performClick();
        // Tapping the second thumbnail moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        int accent = viewer.getResources().getColor(R.color.colorAccent);
        // Moving the pager back to page 0 without smooth scrolling gives the first thumbnail the
        // accent color, so the link also runs from pager to thumbnails. The cast fails if the
        // background is not a plain color.
        assertEquals(accent, ((android.graphics.drawable.ColorDrawable) thumbnails.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void videoCardCuesTheProductsVideo() throws Exception {
        ProductActivity page = open("1");
        assertEquals(View.VISIBLE, page.findViewById(R.id.youtubeCard).getVisibility());
        // The player sits in a platform fragment, so it is found through getFragmentManager and
        // not the support manager.
        YouTubePlayerFragment player = (YouTubePlayerFragment) page.getFragmentManager().findFragmentById(R.id.youtube_fragment);
        assertEquals("sample-video", player.getCuedVideoId());
    }

    @Test
    public void shareSendsTheNameAndPageAddress() throws Exception {
        ProductActivity page = open("1");
        page.findViewById(R.id.shareProductImageButton).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Have a look at this product: " + server.getBaseUrl() + "product/1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Have a look at Printed T-shirt", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void downloadHandsTheAttachmentsAddressToTheDownloadManager() throws Exception {
        ProductActivity page = open("1");
        fragmentView(page, "product attachment array").findViewById(R.id.buttonDownloadFile).performClick();
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        // The outer shadow gives the first queued request and the inner one its address, which is
        // the attachment's path under the server's base address.
        assertEquals(server.getBaseUrl() + "attachments/size-guide.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void sellerReviewNeedsTitleTextAndRatingThenIsSaved() throws Exception {
        // Marketplace mode is turned on before the page opens so that the seller fragment is
        // there.
        AppSettings.setMarketplace(context(), true);
        final ProductActivity page = open("1");
        fragmentView(page, "sellerDetailFragment").findViewById(R.id.textViewSellerWriteReview).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.relativeLayoutWriteReview).getVisibility());
        EditText title = (EditText) page.findViewById(R.id.editTextTitle);
        EditText comment = (EditText) page.findViewById(R.id.editTextComment);
        View save = page.findViewById(R.id.buttonSaveUserDetails);
        // Each save stops at the first failed check, in the order title, comment, rating; filling
        // one field lets the next click reach the next check.
        save.performClick();
        assertEquals("Required", String.valueOf(title.getError()));
        title.setText("Soft cotton");
        save.performClick();
        assertEquals("Required", String.valueOf(comment.getError()));
        comment.setText("Fits well");
        save.performClick();
        assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) page.findViewById(R.id.ratingBar)).setRating(4);
        save.performClick();
        // A saved review hides the form, so its visibility is awaited before the toast and server
        // are read.
        waitFor(() -> page.findViewById(R.id.relativeLayoutWriteReview).getVisibility() == View.GONE);
        assertEquals("Thank you for your review", ShadowToast.getTextOfLatestToast());
        JsonArray reviews = server.getStore().find("sellers", "id", "1").getAsJsonArray("reviews");
        // The newest review is appended last to seller 1's reviews.
        JsonObject review = reviews.get(reviews.size() - 1).getAsJsonObject();
        assertEquals("Soft cotton", review.get("title").getAsString());
        assertEquals(4, review.get("rating").getAsInt());
    }
}
