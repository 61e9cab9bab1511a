/*
 * Shows product images full screen in a ViewPager above a horizontal strip of thumbnails and keeps
 * the two in step. onCreate reads the image URLs from the PRODUCT_IMAGES extra, then builds the
 * pager and one clickable thumbnail per URL, with every image loaded through Picasso. Tapping a
 * thumbnail borders it, centers it in the strip and moves the pager to that image. Scrolling the
 * pager calls highlightCurrentThumbnail, which borders and centers the thumbnail for the pager's
 * current item. Child index i in thumbnailContainer and pager position i both refer to entry i of
 * imageUrls.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

public class ProductImageViewerActivity extends Activity {

    /**
     * Stays empty when the extra is missing, which gives a pager with no pages and a strip with no
     * thumbnails.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    HorizontalScrollView scrollView;
    LinearLayout thumbnailContainer;
    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    Button closeButton;
    private Context context;
    /**
     * Index within thumbnailContainer of the thumbnail tapped last.
     */
    int currentPosition = 0;

    /**
     * Initializes ViewPager object for full screen image viewer
     */
    private void setupViewPager() {
        // The adapter is also the page-change listener, so every scroll step reaches
        // highlightCurrentThumbnail.
        pagerAdapter = new ImagePagerAdapter(context);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pagerAdapter);
    }

    /**
     * Setups thumbnail view for each product image
     */
    private void setupThumbnails() {

        // Get Scrollview and its container
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        thumbnailContainer = (LinearLayout) findViewById(R.id.linearLayoutHorizontallScrollView);

        // Now create a thumbnail for each product image
        for (final String imageURI : imageUrls) {

            // Create new linear layout
            final LinearLayout productImageContainer = new LinearLayout(context);
            // Each thumbnail gets its own vertical wrapper with 2 px padding; the wrapper, not the
            // ImageView, takes the click and the selection border.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            productImageContainer.setPadding(2, 2, 2, 2);
            productImageContainer.setLayoutParams(layoutParams);
            productImageContainer.setOrientation(LinearLayout.VERTICAL);

            // Apply padding to image
            float scale = getResources().getDisplayMetrics().density;
            // Converts 5 dp to pixels with rounding: at density 2.0 it is (int)(10 + 0.5) = 10 px.
            int padding = (int) (5 * scale + 0.5f);

            // Render image
            ImageView productImage = new ImageView(context);
            // An 80 dp square: at density 1.5 it is (int)(120 + 0.5) = 120 px, and at density
            // 2.625 it is (int)(210 + 0.5) = 210 px.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    (int) (80.00f * scale + 0.5f), (int) (80.00f * scale + 0.5f));

            productImage.setLayoutParams(params);
            productImage.setPadding(padding, padding, padding, padding);
            productImage.setBackgroundResource(R.color.white);

            // Set image
            Picasso.with(context)
                    .load(imageURI)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.error)
                    .tag(context)
                    .into(productImage);

            // Add on click listener to container
            productImageContainer.setOnClickListener(new View.OnClickListener() {
                // Handles a tap on one wrapper. It borders that wrapper, stores its index and
                // greys the others, then centers it in the strip. Last, it animates the pager to
                // that index, so a URL listed twice opens the tapped occurrence.
                @Override
                public void onClick(View view) {

                    // Reset background for all
                    for (int i = 0; i < thumbnailContainer.getChildCount(); i++) {

                        View child = thumbnailContainer.getChildAt(i);

                        if (child == view) {
                            AppUtils.setSelectedBorder(context, view);
                            currentPosition = i;
                        } else {
                            child.setBackgroundResource(R.color.gray_transparent1);

                        }
                    }

                    // Scroll to center
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;

                    // Offset that centers the wrapper on screen: with a 1080 px screen and a 200
                    // px wrapper, scroll is 440, and scrolling to left - 440 leaves the wrapper's
                    // left edge 440 px from the screen edge.
                    int scroll = (width - productImageContainer.getWidth()) / 2;
                    scrollView.scrollTo(productImageContainer.getLeft() - scroll, productImageContainer.getTop());

                    // Set image to view pager
                    viewPager.setCurrentItem(currentPosition, true);
                }
            });

            // Set image into the layout
            productImageContainer.addView(productImage);

            // Add layout to container
            thumbnailContainer.addView(productImageContainer);
        }

    }

    /**
     * Highlights the current thumbnail border and scrolls horizontal scroll view to center image
     */
    private void highlightCurrentThumbnail() {

        // Screen width feeds the same centering offset used on a tap; onPageScrolled calls this
        // method repeatedly while a page is dragged.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Reset background for all
        for (int i = 0; i < thumbnailContainer.getChildCount(); i++) {

            View child = thumbnailContainer.getChildAt(i);
            // The thumbnail whose index equals the pager's current item is bordered and centered;
            // every other one is reset to the gray background.
            int selected = viewPager.getCurrentItem();

            if (selected == i) {
                AppUtils.setSelectedBorder(context, child);

                // Scroll to center
                int scroll = (width - child.getWidth()) / 2;
                scrollView.scrollTo(child.getLeft() - scroll, child.getTop());
            } else {
                child.setBackgroundResource(R.color.gray_transparent1);
            }
        }
    }

    /**
     * Setups the viewer close button
     */
    public void setupCloseButton () {
        // Setup close button click
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only finishes this activity; no result is set for the caller.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views and Picasso use the application context; setupThumbnails and the adapter read this
        // field, so it must be set before they run.
        context = getApplicationContext();

        // FEATURE_NO_TITLE has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product_image_viewer);

        // Grab the arguments
        Bundle extras = getIntent().getExtras();
        if ( (extras != null) && (extras.containsKey(AppConstants.PRODUCT_IMAGES) ) ) {
            this.imageUrls = extras.getStringArrayList(AppConstants.PRODUCT_IMAGES);
        }

        // Bind
        closeButton = (Button) findViewById(R.id.buttonClose);

        // Setup close button
        setupCloseButton();

        // Setup view pager
        setupViewPager();

        // Setup the thumbnail
        setupThumbnails();

    }

    /**
     * ImagePagerAdapter - Helper class for image sliders viewed as full screen product images
     * */
    class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Used only to get the inflater; image loading uses the activity's context field instead.
         */
        Context context;
        LayoutInflater inflater;

        // Constructor

        public ImagePagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Page count comes from imageUrls, so it matches the number of thumbnails.
            return ProductImageViewerActivity.this.imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the key, so an identity check is
            // enough; the cast requires the item layout's root to be a LinearLayout.
            return view == ((LinearLayout) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated with attachToRoot false and then added to the container explicitly, because
            // the pager expects instantiateItem to do the adding.
            View itemView = inflater.inflate(R.layout.product_image_view_pager_item, container,
                    false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);

            // Load image
            Picasso.with(ProductImageViewerActivity.this.context)
                    .load(ProductImageViewerActivity.this.imageUrls.get(position))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.error)
                    .tag(ProductImageViewerActivity.this.context)
                    .into(imageView);

            // Add view Pager to container
            container.addView(itemView);

            // The returned view becomes the key object that isViewFromObject and destroyItem
            // receive.
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page the pager discards; the same LinearLayout root is required here.
            container.removeView((LinearLayout) object);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
            // Fires on every scroll step, not only when a page settles, so the thumbnail strip
            // follows while swiping.
            highlightCurrentThumbnail();
        }

        /**
         * Left empty; all thumbnail syncing happens in onPageScrolled.
         */
        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
