/*
 * The home screen's featured products: a heading over a two-column grid of product cards (image,
 * name, price). A tap opens the activity named in "activityNameForClickEvent" with the product's
 * id. Arguments: "headingFragment", "fproductDetails" (ArrayList<Products>),
 * "activityNameForClickEvent".
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.customs.ExpandableHeightGridView;
import com.jaldeza.prestashopgenericapp.models.home.Products;
import com.squareup.picasso.Picasso;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

public class FeaturedProductsFragment extends Fragment {

    /**
     * This starts empty and is replaced in onCreateView by the list from the arguments, which the
     * grid adapter reads on every call.
     */
    private ArrayList<Products> products = new ArrayList<Products>();
    private String activityName;

    public FeaturedProductsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_featured_products, container, false);
        // The cast is unchecked: the argument must be an ArrayList of Products, and getArguments
        // must have been set before the view is created, or this call throws.
        products = (ArrayList<Products>) getArguments().getSerializable("fproductDetails");
        // The tap handler reads this name later to pick the activity to open.
        activityName = getArguments().getString("activityNameForClickEvent");

        TextView headingView = (TextView) rootView.findViewById(R.id.textViewHeadingFeaturedProducts);
        headingView.setText(getArguments().getString("headingFragment"));
        AppUtils.applyFont(getActivity(), headingView);

        ExpandableHeightGridView gridView = (ExpandableHeightGridView) rootView.findViewById(R.id.gridViewFeaturedProducts);
        // The grid sits in the home screen's scroll view, so it takes the height of all its rows.
        gridView.setExpanded(true);
        // The adapter has no list of its own; it reads the fragment's products field, so a
        // replacement list shows at the grid's next redraw.
        gridView.setAdapter(new FeaturedProductsGridAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // AppUtils turns the stored activity name into the class to open.
                Intent intent = new Intent(getActivity(), AppUtils.getProductActivityClass(activityName));
                Bundle bundle = new Bundle();
                // The grid position is an index straight into products, since the adapter serves
                // the list in order and getItemId returns the position.
                bundle.putString(AppConstants.KEY_PRODUCT_ID, products.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /** One card per product: image, name, and the discounted price when there is one. */
    private class FeaturedProductsGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position, as the tap handler expects.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled card keeps the text and visibility it had before, which is why every
            // field below is set on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_product_item, parent, false);
            }
            Products product = products.get(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewProduct);
            TextView nameView = (TextView) convertView.findViewById(R.id.textViewProductName);
            TextView priceView = (TextView) convertView.findViewById(R.id.textViewProductPrice);
            nameView.setText(product.getName());
            // Only one price is shown: the discounted price when AppUtils.hasDiscount accepts the
            // product's discount price and percentage, and the regular price otherwise.
            priceView.setText(AppUtils.hasDiscount(product.getDiscount_price(), product.getDiscount_percentage())
                    ? product.getDiscount_price() : product.getPrice());
            // A product that can't be ordered and hides its price shows no price.
            priceView.setVisibility("0".equals(product.getAvailable_for_order()) && "0".equals(product.getShow_price())
                    ? View.INVISIBLE : View.VISIBLE);
            // Fonts are applied on every call, on recycled cards too.
            AppUtils.applyFont(parent.getContext(), nameView);
            AppUtils.applyFont(parent.getContext(), priceView);
            // Picasso loads the image asynchronously into this view and shows the error drawable
            // if the load fails.
            Picasso.with(parent.getContext()).load(product.getSrc()).error(R.drawable.error).into(imageView);
            return convertView;
        }
    }
}
