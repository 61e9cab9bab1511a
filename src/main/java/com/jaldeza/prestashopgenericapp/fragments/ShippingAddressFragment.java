/*
 * One address: the review step shows the shipping address ("shippingAddress") or the billing
 * address ("billingAddress") with it, and the address screen one per address of the customer,
 * where a tap chooses it.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.ShippingAddressActivity;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.models.shipping_address.Shipping_address;
import com.viviano.prestashopgenericapp.R;

public class ShippingAddressFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shipping_address, container, false);
        Bundle arguments = getArguments();
        final Shipping_address address = (Shipping_address) (arguments.containsKey("billingAddress")
                ? arguments.getSerializable("billingAddress") : arguments.getSerializable("shippingAddress"));

        TextView nameView = (TextView) view.findViewById(R.id.textViewAddressName);
        TextView detailsView = (TextView) view.findViewById(R.id.textViewAddressDetails);
        AppUtils.applyFont(getActivity(), nameView);
        AppUtils.applyFont(getActivity(), detailsView);
        nameView.setText(address.getFirstname() + " " + address.getLastname());
        detailsView.setText(address.getAddress1() + "\n" + address.getPostcode() + " " + address.getCity()
                + "\n" + address.getCountry() + "\n" + address.getPhone());

        // In the address list a tap chooses this address
        if (getActivity() instanceof ShippingAddressActivity) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    ((ShippingAddressActivity) getActivity()).onAddressSelected(address.getId_shipping_address());
                }
            });
        }
        return view;
    }
}
