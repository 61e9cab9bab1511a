/*
 * Binds ProductItem objects to recycled grid cells that show an image, name, price, discount,
 * "new" and "sale" strips and a wishlist heart, and wires each cell's taps. getView reuses a
 * cell's ProductViewHolder through the view tag, then sets the per-item content again on each call
 * so a recycled cell does not keep the previous product's texts, strips or heart. Tapping the
 * image opens a product screen chosen from the product type. Tapping the heart adds or removes the
 * product through AppUtils when the GlobalClass application reports a login, and opens the login
 * screen otherwise. Wishlist results are written back onto the ProductItem itself, so a later
 * rebind of the same item draws the matching heart.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.jaldeza.prestashopgenericapp.LoginSignupActivity;
import com.jaldeza.prestashopgenericapp.MainActivity;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.classes.ProductItem;
import com.jaldeza.prestashopgenericapp.classes.SquareImageView;
import com.jaldeza.prestashopgenericapp.callbacks.WishlistActionCallback;
import com.jaldeza.prestashopgenericapp.callbacks.WishlistAddCallback;
import com.viviano.prestashopgenericapp.R;

import java.util.List;

/**
 * Adapter for product items shown in a grid.
 */
public final class ProductGridAdapter extends ArrayAdapter<ProductItem> {
        /**
         * Used for inflation, resource lookups, Picasso requests, toasts and starting the product
         * and login screens.
         */
        private final Context context;
        /**
         * Handed on to the AppUtils wishlist and menu-count calls; activities here are started
         * through context instead.
         */
        private final Activity activity;
        /**
         * Application object cast from the application context; the heart tap asks it whether a
         * user is logged in.
         */
        GlobalClass app;

        /**
         * resourceId only reaches ArrayAdapter; getView always inflates expandable_grid_item
         * itself.
         */
        public ProductGridAdapter(Context context, Activity activity, int resourceId,
                                  List<ProductItem> items) {
            super(context, resourceId, items);
            this.context = context;
            this.activity = activity;
            app = (GlobalClass) getContext().getApplicationContext();
        }


        /*private view holder class*/
        private class ProductViewHolder {
        /**
         * Views found once per inflated cell and kept in its tag; the holder carries no item data,
         * so getView sets their content on every bind.
         */
        SquareImageView image;
        TextView price,name,discountPrice,discountPercent,newProductText,onSaleText,
                addToCartText,wishlistText;
        ImageButton addToCartButton,wishlistButton;
        LinearLayout gridLayout,addToCartLayout,wishlistLayout,discountLayout;
        RelativeLayout  animationView;
        ImageView icon;
        View centerLine;
    }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Final so the click listeners and wishlist callbacks can read this item and write its
            // new wishlist status back.
            final ProductItem item = getItem(position);
            // Not final because both branches assign it; it is copied into finalHolder before the
            // listeners capture it.
            ProductViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Final so the touch listener can capture it, which is why both branches must assign
            // it from the cell's own AnimationView.
            final RelativeLayout animationView;
            // A null convertView means no cell is being recycled, so a new one is inflated and its
            // views are looked up once.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.expandable_grid_item, null);
                holder = new ProductViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iconMenu);
                holder.addToCartButton= (ImageButton) convertView.findViewById(R.id.btnAddToCart);
                holder.wishlistButton= (ImageButton) convertView.findViewById(R.id.btnAddToWishlist);
                holder.centerLine= (View) convertView.findViewById(R.id.viewCenterHorizontalLine);
                holder.gridLayout= (LinearLayout) convertView.findViewById(R.id.linearlayoutGridView);
                holder.addToCartLayout= (LinearLayout) convertView.findViewById(R.id.linearLayoutAddtoCart);
                holder.wishlistLayout= (LinearLayout) convertView.findViewById(R.id.linearLayoutWishlist);
                holder.discountLayout= (LinearLayout) convertView.findViewById(R.id.linearLayoutDiscountApplied);
                holder.animationView= (RelativeLayout) convertView.findViewById(R.id.AnimationView);
                animationView= (RelativeLayout) convertView.findViewById(R.id.AnimationView);
                holder.image = (SquareImageView) convertView.findViewById(R.id.imageViewProductImageExpandableGridItem);
                holder.name = (TextView) convertView.findViewById(R.id.textViewProductNameExpandableGridItem);
                holder.price = (TextView) convertView.findViewById(R.id.textViewProductPriceExpandableGridItem);
                holder.addToCartText= (TextView) convertView.findViewById(R.id.textViewAddToCart);
                holder.wishlistText= (TextView) convertView.findViewById(R.id.textViewAddToWishlist);
                holder.discountPrice= (TextView) convertView.findViewById(R.id.textViewDiscountPrice);
                holder.discountPercent= (TextView) convertView.findViewById(R.id.textViewDiscountPercentage);
                holder.newProductText= (TextView) convertView.findViewById(R.id.textViewNewProduct);
                holder.onSaleText= (TextView) convertView.findViewById(R.id.textViewOnSaleProduct);
                // Keeping the holder in the tag lets a recycled cell skip every findViewById call
                // in the else branch.
                convertView.setTag(holder);
                // AppUtils.setupView runs only when a cell is first inflated, not again when that
                // cell is reused for another item.
                AppUtils.setupView(holder.addToCartText);
                AppUtils.setupView(holder.wishlistText);
                AppUtils.setupView(holder.image);
            } else {
                // Each cell this adapter inflates gets a ProductViewHolder tag, so the cast finds
                // one for a recycled cell.
                holder = (ProductViewHolder) convertView.getTag();
                animationView= (RelativeLayout) convertView.findViewById(R.id.AnimationView);

            }

            final ImageView imageView = holder.image;
            // A non-null URL whose string form is non-empty is loaded with the placeholder shown
            // meanwhile and the error drawable on failure; tagging with context lets these
            // requests be paused or cancelled as a group by that tag.
            if(item.getImageUrl() != null && !item.getImageUrl().toString().isEmpty()) {
                Picasso.with(context).load(item.getImageUrl()).placeholder(R.drawable.placeholder).error(R.drawable.error).tag(context).into(holder.image);
            }else{
                // Loading the error drawable through Picasso as well replaces any image a recycled
                // cell still shows and drops an earlier request still pending for this view.
                Picasso.with(context).load(R.drawable.error).placeholder(R.drawable.placeholder).error(R.drawable.error).tag(context).into(holder.image);
            }
            holder.name.setText(item.getName());
            holder.price.setText(item.getPrice());
            // Long names are cut with an ellipsis at the end rather than the start or middle.
            holder.name.setEllipsize(TextUtils.TruncateAt.END);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._10sdp));
            // Setting this size on every bind undoes the smaller _10sdp size the discount branch
            // gave the price for an earlier item in the same cell.
            holder.price.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._11sdp));
            AppUtils.applyFont(context, holder.name);
            AppUtils.applyFont(context, holder.price);
            AppUtils.applyFont(context, holder.addToCartText);
            AppUtils.applyFont(context, holder.wishlistText);
            // Labels and strip colours come from resources and AppUtils on every bind, so they
            // match the current locale and colours for recycled cells too.
            holder.addToCartText.setText(AppUtils.getLocalizedString(context, R.string.app_text_add_to_cart));
            holder.wishlistText.setText(AppUtils.getLocalizedString(context, R.string.app_text_add_to_wishlist));
            holder.newProductText.setBackgroundColor(ContextCompat.getColor(context, R.color.new_strip_color));
            holder.onSaleText.setBackgroundColor(ContextCompat.getColor(context, R.color.sale_strip_color));
            holder.newProductText.setText(AppUtils.getLocalizedString(context, R.string.app_text_new));
            holder.onSaleText.setText(AppUtils.getLocalizedString(context, R.string.app_text_sale));
            holder.discountPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen._11sdp));
            holder.discountPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen._10sdp));
             // A discount needs both strings non-null and AppUtils.hasDiscount to accept their
             // trimmed values; e.g. a percentage of " 15 " is trimmed to "15" and followed by the
             // localized percent-off text, while the regular price shrinks to _10sdp and turns
             // grey.
             if(item.getDiscountPrice()!=null && item.getDiscountPercentage()!=null && AppUtils.hasDiscount(item.getDiscountPrice().trim(),item.getDiscountPercentage().trim())){
                 holder.discountPrice.setText(item.getDiscountPrice().trim());
                 String percentage=item.getDiscountPercentage().trim();
                 percentage=percentage + AppUtils.getLocalizedString(context, R.string.app_text_percent_off);
                 holder.discountPercent.setText(percentage);
                 AppUtils.applyFont(context,holder.discountPrice);
                 holder.price.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen._10sdp));
                 holder.price.setTextColor(ContextCompat.getColor(context,R.color.dark_gary));
                 holder.centerLine.setVisibility(View.VISIBLE);
                 // The line takes as its minimum the width the price text got in its last measure
                 // pass.
                 holder.centerLine.setMinimumWidth(holder.price.getMeasuredWidth());
             }
            else{
                 // Clearing both texts and hiding the line keeps a recycled cell from showing the
                 // discount of the product it held before.
                 holder.discountPrice.setText("");
                 holder.discountPercent.setText("");
                 holder.centerLine.setVisibility(View.GONE);

             }
             // The strip shows only for "1", compared ignoring case; null or any other value hides
             // it.
             if(item.getIsNew()!=null && item.getIsNew().equalsIgnoreCase("1")){
                 holder.newProductText.setVisibility(View.VISIBLE);
             }
             else {
                 holder.newProductText.setVisibility(View.GONE);
             }

            if(item.getOnSale()!=null && item.getOnSale().equalsIgnoreCase("1")){
                holder.onSaleText.setVisibility(View.VISIBLE);
            }
            else {
                holder.onSaleText.setVisibility(View.GONE);
            }

             // Only "true", ignoring case, gives the filled pink heart; null or any other value
             // gives the grey outline.
             if(item.getWishlistStatus()!=null) {
                 if (item.getWishlistStatus().equalsIgnoreCase("true")) {
                     holder.icon.setImageResource(R.drawable.ic_favorite_pink_300_36dp);
                 } else {
                     holder.icon.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
                 }
             }
            else {
                 holder.icon.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
             }

            // A setting of "0" hides the heart icon itself.
            if(AppSettings.getWishlistEnabled(context).equalsIgnoreCase("0")){
                holder.icon.setVisibility(View.GONE);
            }

            // Only "1" shows the wishlist layout; any other value, "0" included, hides it.
            if(AppSettings.getWishlistEnabled(context).equalsIgnoreCase("1")){
                holder.wishlistLayout.setVisibility(View.VISIBLE);

            }
            else {
                holder.wishlistLayout.setVisibility(View.GONE);
            }

            // The price, line and discount block are hidden only when both values are "0" (a
            // missing value counts as not "0"), and shown again for the next item a recycled cell
            // gets.
            if(item.getShowPrice()!=null && item.getShowPrice().trim().equalsIgnoreCase("0") && item.getAvailableForOrder()!=null && item.getAvailableForOrder().trim().equalsIgnoreCase("0")){
                // Price is not to be shown for this product
                holder.price.setVisibility(View.INVISIBLE);
                holder.centerLine.setVisibility(View.INVISIBLE);
                holder.discountLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.price.setVisibility(View.VISIBLE);
                holder.discountLayout.setVisibility(View.VISIBLE);
            }
            // FIT_XY stretches the image to fill the view on both axes without keeping its aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Listeners are set again on each bind so they capture this call's item, not the one a
            // recycled cell was first built for.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AppUtils picks the product screen class from the product type; only the
                    // product ID travels in the extras.
                    Intent show=new Intent(context, AppUtils.getProductActivityClass(item.getProductType()));
                    Bundle bundle=new Bundle();
                    bundle.putString(AppConstants.KEY_PRODUCT_ID, item.getProductId());
                    show.putExtras(bundle);
                    context.startActivity(show);
                }
            });

            // Final copy of holder for the anonymous listeners and callbacks below.
            final ProductViewHolder finalHolder = holder;
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (app.isLoggedIn())
                    {
                        // The animation plays while the wishlist request is pending; every
                        // callback below cancels, resets and clears it.
                        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_up_down);
                        finalHolder.icon.startAnimation(animation);
                            // A null status counts as "false", the empty heart the cell shows for it;
                            // any other status, compared case-insensitively, is treated as already
                            // wishlisted and triggers a removal.
                            if (item.getWishlistStatus()==null || item.getWishlistStatus().equalsIgnoreCase("false")) {
                                AppUtils.addToWishlist(getContext().getApplicationContext(),
                                        activity,
                                        item.getProductId(),
                                        new WishlistAddCallback() {

                                            @Override
                                            public void onSuccess() {
                                                animation.cancel();
                                                animation.reset();
                                                finalHolder.icon.clearAnimation();
                                                Toast.makeText(context,AppUtils.getLocalizedString(context, R.string.app_text_wishlist_item_added),
                                                        Toast.LENGTH_SHORT).show();
                                                // Icon and item status change together, so the next
                                                // tap removes the product and a rebind shows the
                                                // filled heart; the menu counts are then refreshed
                                                // through MainActivity.optionsMenu.
                                                finalHolder.icon.setImageResource(R.drawable.ic_favorite_pink_300_36dp);
                                                item.setWishlistStatus("true");
                                                AppUtils.updateMenuCounts(getContext().getApplicationContext(),
                                                        MainActivity.optionsMenu,
                                                        activity);
                                            }

                                            @Override
                                            public void onFailure() {
                                                animation.cancel();
                                                animation.reset();
                                                finalHolder.icon.clearAnimation();
                                            }
                                        });

                            } else {
                                // The product ID is sent with two empty strings for the other
                                // arguments.
                                AppUtils.removeFromWishlist(getContext().getApplicationContext(),
                                        activity,
                                        item.getProductId(),
                                        "",
                                        "",
                                        new WishlistActionCallback() {

                                            @Override
                                            public void onSuccess() {
                                                animation.cancel();
                                                animation.reset();
                                                finalHolder.icon.clearAnimation();
                                                // Setting "false" makes the next tap add the product
                                                // again and a rebind draw the grey outline.
                                                item.setWishlistStatus("false");
                                                Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_wishlist_item_removed),
                                                        Toast.LENGTH_SHORT).show();
                                                finalHolder.icon.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
                                                AppUtils.updateMenuCounts(getContext().getApplicationContext(),
                                                        MainActivity.optionsMenu,
                                                        activity);
                                            }

                                            @Override
                                            public void onFailure() {
                                                animation.cancel();
                                                animation.reset();
                                                finalHolder.icon.clearAnimation();
                                            }

                                        });
                            }
                    }
                    else
                    {
                        // The login screen gets a WishlistActivity class name built from
                        // PACKAGE_NAME as its redirect target, plus the product ID.
                        Intent show=new Intent(context, LoginSignupActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString(AppConstants.KEY_REDIRECT_ACTIVITY, AppConstants.PACKAGE_NAME + ".WishlistActivity");
                        bundle.putString(AppConstants.KEY_PRODUCT_ID, item.getProductId());
                        show.putExtras(bundle);
                        context.startActivity(show);
                    }
                }
            });

            // Any touch on the overlay hides it, enables the image and plays bottom_down;
            // returning true consumes the event, so it is not passed on to other handlers.
            animationView.setOnTouchListener(new View.OnTouchListener()
            {

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_down);
                    animationView.setVisibility(View.GONE);
                    imageView.setEnabled(true);
                    animationView.startAnimation(animation);
                    animation.setDuration(AppConstants.ANIMATION_DURATION);
                    return true;
                }

            });
            // The same cell is returned whether it was inflated here or recycled.
            return convertView;
        }


    }
