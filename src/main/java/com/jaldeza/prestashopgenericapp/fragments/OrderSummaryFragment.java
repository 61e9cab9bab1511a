/*
 * One cart line, shown in the shopping bag and in the order review: the product's image, name,
 * options and customization texts, quantity and prices, and whether the store has the quantity.
 * In the shopping bag its quantity button opens the bag's quantity panel for the line.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.ShoppingBagActivity;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.models.cart.Customizable_items;
import com.jaldeza.prestashopgenericapp.models.cart.Products;
import com.squareup.picasso.Picasso;
import com.viviano.prestashopgenericapp.R;

/**
 * A cart line. Its arguments: "fragmentActivity" ("Shopping Bag" or "Review Checkout") and
 * "productInfo" (the line, a models.cart.Products).
 */
public class OrderSummaryFragment extends Fragment {

    public OrderSummaryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_summary, container, false);
        final Products product = (Products) getArguments().getSerializable("productInfo");
        String fragmentActivity = getArguments().getString("fragmentActivity");

        ImageView productImage = (ImageView) rootView.findViewById(R.id.imageViewProduct);
        TextView nameText = (TextView) rootView.findViewById(R.id.textViewProductName);
        TextView attributesText = (TextView) rootView.findViewById(R.id.textViewProductAttributes);
        TextView customizationText = (TextView) rootView.findViewById(R.id.textViewProductCustomization);
        TextView priceText = (TextView) rootView.findViewById(R.id.textViewProductPrice);
        TextView totalText = (TextView) rootView.findViewById(R.id.textViewProductTotal);
        TextView stockText = (TextView) rootView.findViewById(R.id.textViewProductStock);
        Button quantityButton = (Button) rootView.findViewById(R.id.buttonChangeQuantity);

        if (product.getSrc() != null && !product.getSrc().isEmpty()) {
            Picasso.with(getActivity()).load(product.getSrc()).placeholder(R.drawable.placeholder).into(productImage);
        }
        nameText.setText(product.getName());
        attributesText.setText(product.getAttributes());
        attributesText.setVisibility(isBlank(product.getAttributes()) ? View.GONE : View.VISIBLE);
        // Customization texts, one a line, under the heading "Customization".
        StringBuilder customization = new StringBuilder();
        if (product.getCustomizable_items() != null) {
            for (Customizable_items item : product.getCustomizable_items()) {
                if (!isBlank(item.getText_value())) {
                    customization.append("\n").append(item.getText_value());
                }
            }
        }
        if (customization.length() > 0) {
            customizationText.setText(AppUtils.getLocalizedString(getActivity(), R.string.app_text_customization) + ":" + customization);
        } else {
            customizationText.setVisibility(View.GONE);
        }
        priceText.setText(product.getQuantity() + " x " + product.getPrice());
        totalText.setText(product.getTotal());
        stockText.setText(AppUtils.getLocalizedString(getActivity(), product.getStock() ? R.string.app_text_instock : R.string.app_text_outstock));
        stockText.setTextColor(ContextCompat.getColor(getActivity(), product.getStock() ? R.color.in_stock_color : R.color.out_of_stock_color));
        AppUtils.applyFont(getActivity(), nameText);
        AppUtils.applyFont(getActivity(), attributesText);
        AppUtils.applyFont(getActivity(), customizationText);
        AppUtils.applyFont(getActivity(), priceText);
        AppUtils.applyFont(getActivity(), totalText);
        AppUtils.applyFont(getActivity(), stockText);

        // Only the shopping bag changes quantities; the order review shows the line as it is.
        if ("Shopping Bag".equals(fragmentActivity) && getActivity() instanceof ShoppingBagActivity) {
            quantityButton.setText(AppUtils.getLocalizedString(getActivity(), R.string.app_text_update_quantity));
            AppUtils.styleButton(quantityButton);
            quantityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The line is named by its product id (AppConstants.UPDATE_QUANTITY_MODE), its
                    // combination and its first customization field.
                    Customizable_items[] items = product.getCustomizable_items();
                    String customizationFieldId = items != null && items.length > 0 ? items[0].getId_customization_field() : "";
                    ((ShoppingBagActivity) getActivity()).showUpdateQuantityPanel(product.getQuantity(), product.getProduct_id(),
                            product.getId_product_attribute(), customizationFieldId);
                }
            });
        } else {
            quantityButton.setVisibility(View.GONE);
        }
        return rootView;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
