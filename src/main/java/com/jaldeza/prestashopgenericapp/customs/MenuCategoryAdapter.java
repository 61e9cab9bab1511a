/*
 * Binds drawer menu entries into a RecyclerView and acts on taps. Each entry shows its name, and
 * for language or currency entries a marker image that is visible only for the currently stored
 * language or currency id. A tap on an "All" entry or a plain category opens the category products
 * screen with the entry's id and name; a language entry stores and applies the new language and
 * asks MainActivity to fetch languages; a currency entry stores id and code and reloads the
 * activity. Every tap then closes MainActivity's drawer, so the hosting activity must be a
 * MainActivity.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.CategoryProductsActivity;
import com.jaldeza.prestashopgenericapp.MainActivity;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.models.home.Menu_Category_Item;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

public class MenuCategoryAdapter extends  RecyclerView.Adapter {

    private Context                   context;
    private ArrayList<Menu_Category_Item>  items;
    private GlobalClass               globalClass;
    private Activity                  activity;
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        TextView                    nameView;
        ImageView                   flagView;
        LinearLayout                subItemLayout;
        public MenuItemViewHolder(View itemView) {
            super(itemView);
            nameView                     = (TextView)itemView.findViewById(R.id.lblListItem);
            flagView                     = (ImageView)itemView.findViewById(R.id.imageViewLanguageSelector);
            subItemLayout                = (LinearLayout)itemView.findViewById(R.id.linearLayoutSubItem);
        }
    }
    public MenuCategoryAdapter(ArrayList<Menu_Category_Item> pCategoryItems, Activity pActivity) {
        items                      = pCategoryItems;
        activity                   = pActivity;
        // Settings lookups use the application context, while screens are started from the
        // activity, since starting an activity from an application context needs a new-task flag.
        context                    = activity.getApplicationContext();
        globalClass                = (GlobalClass)activity.getApplicationContext();

    }

    // This method creates views for the RecyclerView by inflating the layout
    // into the viewholders which helps in minimizing the number of times the app has to call the findViewById()
    // method.
    public MenuCategoryAdapter.MenuItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expandable_list_item, parent,false);
        return new MenuCategoryAdapter.MenuItemViewHolder(view);
    }

    // This method is called in order to put the data into the views defined in the
    // ViewHolder and this helps in recycling the views.
    public void bindItemViewHolder(MenuCategoryAdapter.MenuItemViewHolder holder, int position) {
        // Get the current item using its position in the list.
        final Menu_Category_Item item = items.get((holder.getAdapterPosition()));
        if (item != null) {
            final String childType = item.getType();
            String childId   = item.getId();
            // Case-insensitive match against the stored id: with stored currency "2", an entry
            // with id "2" shows the marker and id "1" hides it.
            if (childType.equalsIgnoreCase("currency"))
            {
                if (childId.equalsIgnoreCase(AppSettings.getCurrencyId(context)))
                {
                    holder.flagView.setVisibility(View.VISIBLE);
                }
                else{
                    holder.flagView.setVisibility(View.GONE);
                }
            }
            if (childType.equalsIgnoreCase("lang"))
            {
                if (childId.equalsIgnoreCase(AppSettings.getLanguageId(context)))
                {
                    holder.flagView.setVisibility(View.VISIBLE);
                }
                else{
                    holder.flagView.setVisibility(View.GONE);
                }
            }
            // Set text to each view.
            holder.nameView.setText(item.getName());
            // getDimension returns pixels, so the size is set in PX units to avoid scaling it a
            // second time.
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._10sdp));
            holder.subItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "All" entry is found by its localized name and is checked before the
                    // type, so it always opens its category.
                    if (item.getName().equalsIgnoreCase(AppUtils.getLocalizedString(context, R.string.app_text_all))) {
                        String categoryId = item.getId();
                        Intent menuIntent = new Intent(context, CategoryProductsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(AppConstants.KEY_CATEGORY_ID, categoryId);
                        bundle.putString(AppConstants.KEY_CATEGORY_NAME, item.getName());
                        menuIntent.putExtras(bundle);
                        activity.startActivity(menuIntent);
                    }
                    else if(item.getType()!= null && item.getType().equalsIgnoreCase("lang"))
                    {
                        // Switches only for a non-empty id that differs from the current one;
                        // tapping the active language just closes the drawer.
                        if (!item.getId().isEmpty() && !item.getId().equalsIgnoreCase(AppSettings.getLanguageId(context)) )
                        {
                            // Order matters: the id is stored and the locale applied before
                            // MainActivity refetches, so the fetch sees the new language.
                            AppSettings.setLanguageId(context, item.getId());
                            AppUtils.applyLanguage(context, item.getId());
                            ((MainActivity)activity).fetchLanguages(AppSettings.getBaseUrl(context), item.getId(), true);
                        }
                    }
                    else if (item.getType()!= null && item.getType().equalsIgnoreCase("currency"))
                    {
                        // Same rule as languages: an empty or already active currency id changes
                        // nothing.
                        if (!item.getId().isEmpty() && !item.getId().equalsIgnoreCase(AppSettings.getCurrencyId(context)) )
                        {
                            AppSettings.setCurrencyId(context, item.getId());
                            AppSettings.setCurrencyCode(context, item.getCode());
                            // Both id and code are saved before the reload so the rebuilt screen
                            // reads the new currency.
                            AppUtils.reloadActivity(activity);
                        }
                    }
                    else {
                        String categoryId = item.getId();
                        Intent menuIntent = new Intent(context, CategoryProductsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(AppConstants.KEY_CATEGORY_ID, categoryId);
                        bundle.putString(AppConstants.KEY_CATEGORY_NAME, item.getName());
                        menuIntent.putExtras(bundle);
                        activity.startActivity(menuIntent);
                    }
                    ((MainActivity)activity).drawerFragment.closeDrawer();
                }
            });
        }
    }

    /**
     * One row per entry; the list is used as given, so changes to it need a notify call to show.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every holder is a MenuItemViewHolder, since onCreateViewHolder only ever creates that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemViewHolder((MenuCategoryAdapter.MenuItemViewHolder)viewHolder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }
}
