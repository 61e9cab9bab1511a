/*
 * The shipping methods of the review step: one list for the whole order ("shippingMethods"), or,
 * when each product ships on its own ("ppShippingMethods"), the methods of every product. A tap
 * keeps the choice in GlobalClass and has ReviewCheckoutActivity reload the totals.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.ReviewCheckoutActivity;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.classes.ShippingMethodItem;
import com.jaldeza.prestashopgenericapp.customs.ExpandableHeightGridView;
import com.jaldeza.prestashopgenericapp.models.checkout.Per_product_shipping_methods;
import com.jaldeza.prestashopgenericapp.models.checkout.Shipping_methods;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds a checked list of ShippingMethodItem rows from the arguments and keeps each row's checked
 * state in the item itself. Each pick goes to GlobalClass, and then ReviewCheckoutActivity reloads
 * the totals with "" or "pp_shipping_method".
 */
public class ShippingMethodsFragment extends Fragment {

    /** The store's shipping_available flag for the whole order: "1" when it can ship. */
    public String shippingAvailable = "0";
    /** Per product: false when a product has no shipping method at all. */
    public boolean allShippingAvailable = true;
    /** One row per method; the rows are ShippingMethodItems. */
    public ExpandableHeightGridView shippingMethodsListView;

    /**
     * Shared by the adapter and the click handler. Every whole-order row has productId "", so the
     * single rule "same productId" groups the rows in both modes.
     */
    private final ArrayList<ShippingMethodItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shipping_methods, container, false);
        final GlobalClass appState = (GlobalClass) getActivity().getApplicationContext();
        Bundle arguments = getArguments();

        TextView messageView = (TextView) view.findViewById(R.id.textViewShippingMessage);
        String message = arguments.getString("shippingMessage", "");
        messageView.setText(message);
        // With the "" default, a missing message hides the view rather than leaving an empty line.
        messageView.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
        AppUtils.applyFont(getActivity(), messageView);

        // The presence of "ppShippingMethods" chooses the per-product mode; otherwise the
        // whole-order keys are read.
        if (arguments.containsKey("ppShippingMethods")) {
            // Null until the first per-product pick, hence the null check when marking rows.
            HashMap<String, String> chosen = appState.getPerProductShippingMap();
            for (Per_product_shipping_methods product : (Per_product_shipping_methods[]) arguments.getSerializable("ppShippingMethods")) {
                // Only a product flagged "0" that also has zero methods clears the flag; a "0"
                // product that still lists methods does not.
                if (product.getShipping_available().equalsIgnoreCase("0") && product.getAvailable_shippings().length == 0) {
                    allShippingAvailable = false;
                }
                for (Shipping_methods method : product.getAvailable_shippings()) {
                    // For product "Mug" and method "Post", delay "2 days", price "5.00", the label
                    // is "Mug: Post (2 days) 5.00"; the row is checked when the map holds that
                    // method id for the product.
                    items.add(new ShippingMethodItem(method.getId_shipping(), product.getName() + ": " + label(method),
                            product.getProduct_id(), chosen != null && method.getId_shipping().equals(chosen.get(product.getProduct_id()))));
                }
            }
        } else {
            shippingAvailable = arguments.getString("shippingAvailable", "0");
            // The store's totals count its default method until another is chosen
            String defaultShipping = arguments.getString("defaultShipping", "");
            // This runs on every view creation, so after re-creation the default is stored again,
            // replacing an earlier pick.
            appState.setShippingMethod(defaultShipping);
            Shipping_methods[] methods = (Shipping_methods[]) arguments.getSerializable("shippingMethods");
            // A null list, or a flag other than "1" (case-insensitive), leaves the list empty.
            if (shippingAvailable.equalsIgnoreCase("1") && methods != null) {
                for (Shipping_methods method : methods) {
                    items.add(new ShippingMethodItem(method.getId_shipping(), label(method), "", method.getId_shipping().equals(defaultShipping)));
                }
            }
        }

        shippingMethodsListView = (ExpandableHeightGridView) view.findViewById(R.id.gridViewShippingMethods);
        shippingMethodsListView.setExpanded(true);
        // MULTIPLE mode lets one row per product group stay checked at once; with SINGLE, checking
        // one product's row would uncheck the others.
        shippingMethodsListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        shippingMethodsListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, items));
        // This must follow setChoiceMode, because setItemChecked does nothing in CHOICE_MODE_NONE.
        showChoices();
        shippingMethodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                ShippingMethodItem picked = items.get(position);
                // One choice per product, or one for the whole order
                for (ShippingMethodItem item : items) {
                    // Tapping a row of product "7" clears only the other "7" rows, and rows of "9"
                    // keep their state; in whole-order mode every productId is "", so every other
                    // row is cleared.
                    if (item.getProductId().equals(picked.getProductId())) {
                        item.setSelected(item == picked);
                    }
                }
                // Resyncs the checks from the items, because MULTIPLE mode toggles the tapped row
                // and would uncheck an already checked pick.
                showChoices();
                if (picked.getProductId().isEmpty()) {
                    appState.setShippingMethod(picked.getId());
                    ((ReviewCheckoutActivity) getActivity()).loadTotalDetails("");
                } else {
                    HashMap<String, String> chosen = appState.getPerProductShippingMap();
                    if (chosen == null) {
                        chosen = new HashMap<>();
                    }
                    // One method id per product id; a new pick replaces the old, and the map is
                    // stored back so GlobalClass holds it even when it started null.
                    chosen.put(picked.getProductId(), picked.getId());
                    appState.setPerProductShippingMap(chosen);
                    ((ReviewCheckoutActivity) getActivity()).loadTotalDetails("pp_shipping_method");
                }
            }
        });
        return view;
    }

    /**
     * Positions match because the adapter is built on this same items list.
     */
    private void showChoices() {
        for (int i = 0; i < items.size(); i++) {
            shippingMethodsListView.setItemChecked(i, items.get(i).isSelected());
        }
    }

    private static String label(Shipping_methods method) {
        // For example "Post (2 days) 5.00"; the per-product rows put "name: " before it.
        return method.getName() + " (" + method.getDelay() + ") " + method.getPrice();
    }
}
