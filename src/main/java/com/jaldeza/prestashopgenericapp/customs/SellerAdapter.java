/*
 * Binds a list of Seller objects to item_seller cards in a RecyclerView, each showing a banner,
 * name and rating. onCreateViewHolder and onBindViewHolder delegate to the typed helpers
 * createSellerViewHolder and bindSellerViewHolder, and SellerViewHolder.bind does the per-seller
 * work. Banner height comes from the screen width, read once in the constructor. Tapping a card
 * opens seller details and tapping its rating opens seller comments, each passing only the seller
 * ID.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jaldeza.prestashopgenericapp.SellerCommentsActivity;
import com.jaldeza.prestashopgenericapp.SellerDetailActivity;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.models.seller.Seller;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

public class SellerAdapter extends RecyclerView.Adapter {
    /**
     * Filled once at construction; every bind sizes its banner from widthPixels.
     */
    private final DisplayMetrics metrics;
    private Context context;
    private Activity activity;
    /**
     * The adapter keeps the list reference it was given and reads it at bind time, so changes to
     * that list show once RecyclerView is notified.
     */
    private ArrayList<Seller> sellers;

    public SellerAdapter(Context context, Activity activity, ArrayList<Seller> sellers) {
        this.context = context;
        this.activity = activity;
        this.sellers = sellers;

        this.metrics = new DisplayMetrics();
        // Needs a live Activity at construction to reach its window's default display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    public SellerViewHolder createSellerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seller, parent, false);
        return new SellerViewHolder(view);
    }

    public void bindSellerViewHolder(SellerViewHolder holder, int position) {
        holder.bind(sellers.get(position));
    }

    @Override
    public int getItemCount() {
        return this.sellers.size();
    }

    @Override
    public long getItemId(int position) {
        // The ID equals the position, so a seller's ID changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SellerViewHolder instances.
        bindSellerViewHolder((SellerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSellerViewHolder(parent, viewType);
    }

    public class SellerViewHolder extends RecyclerView.ViewHolder {

        private ImageView banner;
        private TextView sellerName;
        private TextView ratingText;
        private ViewGroup container;
        private ViewGroup ratingLayout;

        public SellerViewHolder(View itemView) {
            super(itemView);
            this.banner = (ImageView) itemView.findViewById(R.id.banner_item_seller);
            this.sellerName = (TextView) itemView.findViewById(R.id.seller_name_item_seller);
            this.ratingText = (TextView) itemView.findViewById(R.id.seller_rating_item_seller);
            // Looked up as a CardView but kept as a ViewGroup, since only its click listener is
            // used.
            this.container = (CardView) itemView.findViewById(R.id.container_item_seller);
            this.ratingLayout = (LinearLayout) itemView.findViewById(R.id.layout_seller_rating_item_seller);
        }

        public void bind(final Seller seller) {
            int deviceWidth = metrics.widthPixels;
            // E.g. a 1080 px wide screen gives 1080 * 0.27 = 291.6, truncated to a 291 px tall
            // banner that matches its parent's width.
            int height = (int) (deviceWidth * .27);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            banner.setLayoutParams(layoutParams);
            // Exceptions thrown synchronously by Picasso, such as for a blank or malformed banner
            // source, put the error image in the banner, in place of a recycled card's banner, and
            // the rest of the card still binds.
            try {
                Picasso.with(context).load(seller.getSrcBanner()).placeholder(R.drawable.placeholder).error(R.drawable.error).into(banner);
            } catch (Exception e) {
                Picasso.with(context).load(R.drawable.error).into(banner);
            }
            this.sellerName.setText(seller.getSellerName());
            this.ratingText.setText(seller.getRating());

            // Listeners are set on every bind so they capture this seller, not one the recycled
            // card showed before.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SellerDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.KEY_SELLER_ID, seller.getSellerId());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });

            // The rating area has its own listener, so its tap opens comments rather than the
            // detail screen.
            ratingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SellerCommentsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.KEY_SELLER_ID, seller.getSellerId());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
