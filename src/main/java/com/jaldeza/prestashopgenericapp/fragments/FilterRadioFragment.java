/*
 * Shows one filter's options as a list of radio-button rows. onAttach stores the host activity as
 * the context. onCreateView then reads the filter name and the serialized item list from the
 * fragment arguments. It copies each item into a FilterItem and binds that list to the layout's
 * ListView through a FilterRadioAdapter. The arguments must be set before the view is created.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaldeza.prestashopgenericapp.classes.FilterItem;
import com.jaldeza.prestashopgenericapp.classes.FilterRadioAdapter;
import com.jaldeza.prestashopgenericapp.models.Filter.Items;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

public class FilterRadioFragment extends Fragment
{
    Context context;
    String name;
    ArrayList<Items> items = new ArrayList<Items>();
    ListView listView;

    public FilterRadioFragment()
    {
        // Required empty public constructor
    }




    @Override
    public void onAttach(Activity activity)
    {
        // The host must be a FragmentActivity, or this cast throws. The stored context is what the
        // adapter receives in onCreateView.
        context = (FragmentActivity)activity;

        super.onAttach(activity);
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter_radio_buttons, container, false);

        listView = (ListView)view.findViewById(R.id.listView);
        ArrayList<FilterItem> filterItemArrayList = new ArrayList<FilterItem>();
        name = getArguments().getString("Name");
        // The arguments must hold an ArrayList of Items under "Items". The loop below walks it
        // directly.
        items = (ArrayList<Items>)getArguments().getSerializable("Items");
        for(Items item : items)
        {
            FilterItem filterItem = new FilterItem();
            filterItem.setName(item.getName());
            filterItem.setId(item.getId());
            // booleanValue() is called on the item's flag, so each item needs a non-null selected
            // value.
            filterItem.setSelected(item.getIsSelected().booleanValue());
            filterItemArrayList.add(filterItem);
        }
        FilterRadioAdapter filterRadioAdapter = new FilterRadioAdapter(context, R.layout.list_radiobutton_row, filterItemArrayList);
        listView.setAdapter(filterRadioAdapter);

        return view;
    }



    @Override
    public void onStart()
    {
        super.onStart();
    }





}
