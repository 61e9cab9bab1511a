/*
 * Drives the drawer's expandable menu: each group is a menu item, and its children are found in
 * childrenMap under the group's name. Group views pick separator lines from the login state held
 * in GlobalClass, an icon from the item's type, a background from the title, and a chevron from
 * child count and expanded state. Child views show the child's name and, for currency or language
 * groups, a marker on the entry whose id matches the stored setting in AppSettings. Ids are plain
 * positions and are declared unstable.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.models.home.Menu_Category_Item;
import com.viviano.prestashopgenericapp.R;

import java.util.HashMap;
import java.util.List;

public class MenuExpandableAdapter extends BaseExpandableListAdapter{
    private Context                                context;
    private List<Menu_Category_Item>               menuItems;
    /**
     * Keyed by group display name; every group name needs an entry, since child count and lookups
     * call methods on the result directly.
     */
    private HashMap<String, List<Menu_Category_Item>> childrenMap;
    private GlobalClass                            globalClass;

    public MenuExpandableAdapter(Context context, List<Menu_Category_Item> menuItems, HashMap<String, List<Menu_Category_Item>> childrenMap) {
        this.context = context;
        this.menuItems = menuItems;
        this.childrenMap = childrenMap;
        this.globalClass = (GlobalClass) context.getApplicationContext();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Returns the child's name, not the item; getChildView casts it back to String.
        return this.childrenMap.get(this.menuItems.get(groupPosition).getName())
                .get(childPosititon).getName();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);
        // The type comes from the group, so every child of a "currency" group is compared with the
        // stored currency id.
        final String childType = menuItems.get(groupPosition).getType();
        final String childId   = childrenMap.get(menuItems.get(groupPosition).getName()).get(childPosition).getId();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; existing views are reused and all their fields rebound
            // below.
            convertView = inflater.inflate(R.layout.expandable_list_item, null);
        }

        TextView        txtListChild           = (TextView) convertView
                .findViewById(R.id.lblListItem);
        ImageView       flagView               = (ImageView)convertView.findViewById(R.id.imageViewLanguageSelector);

        // With stored language "3", a child of a "lang" group with id "3" shows the marker and
        // other children hide it.
        if (childType.equalsIgnoreCase("currency"))
        {
            if (childId.equalsIgnoreCase(AppSettings.getCurrencyId(context)))
            {
                flagView.setVisibility(View.VISIBLE);
            }
            else{
                flagView.setVisibility(View.GONE);
            }
        }
        if (childType.equalsIgnoreCase("lang"))
        {
            if (childId.equalsIgnoreCase(AppSettings.getLanguageId(context)))
            {
                flagView.setVisibility(View.VISIBLE);
            }
            else{
                flagView.setVisibility(View.GONE);
            }
        }

        txtListChild.setText(childText);
        // getDimension gives pixels, hence PX units so the value is not scaled twice.
        txtListChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._10sdp));
        // Font is applied on every bind since the row may be recycled.
        AppUtils.applyFont(this.context, txtListChild);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.childrenMap.get(this.menuItems.get(groupPosition).getName())
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menuItems.get(groupPosition).getName();
    }

    @Override
    public int getGroupCount() {
        return this.menuItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_list_group, null);
        }
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        View    viewHorizontalLine=(View)convertView
                .findViewById(R.id.viewBelowHorizontalLine);
        View    viewAboveHorizontalLine=(View)convertView
                .findViewById(R.id.viewAboveHorizontalLine);
        ImageView menuIcon              =(ImageView)convertView.findViewById(R.id.imageViewMenuItemIcon);
        LinearLayout linearLayoutGroup  = (LinearLayout)convertView.findViewById(R.id.linearLayoutGroup);
        // Titles are trimmed and compared case-insensitively with localized strings; only the
        // Contact group gets the top separator.
        if (headerTitle.toString().trim().equalsIgnoreCase(AppUtils.getLocalizedString(context, R.string.app_text_contact)))
        {
            viewAboveHorizontalLine.setVisibility(View.VISIBLE);
        }else{
            viewAboveHorizontalLine.setVisibility(View.GONE);
        }
        // The bottom separator goes under Account when logged in and under Home otherwise, and is
        // hidden on every other group.
        if (globalClass.isLoggedIn())
        {
            if (headerTitle.toString().trim().equalsIgnoreCase(AppUtils.getLocalizedString(context, R.string.app_text_account)))
            {
                viewHorizontalLine.setVisibility(View.VISIBLE);
            }else{
                viewHorizontalLine.setVisibility(View.GONE);
            }

            if (headerTitle.toString().trim().equalsIgnoreCase(AppUtils.getLocalizedString(context, R.string.app_text_login)))
            {
                lblListHeader.setText(AppUtils.getLocalizedString(context, R.string.app_text_logout));
            }
        }else{
            if (headerTitle.toString().trim().equalsIgnoreCase(AppUtils.getLocalizedString(context, R.string.app_text_home)))
            {
                viewHorizontalLine.setVisibility(View.VISIBLE);
            }else{
                viewHorizontalLine.setVisibility(View.GONE);
            }
        }
        try
        {
             // A null type becomes "logout" only when the name is "logout"; any other null type
             // makes the first comparison throw, which the catch below logs, leaving the icon as
             // it was.
             String itemType = menuItems.get(groupPosition).getType();
            if (itemType ==null)
            {
                if (menuItems.get(groupPosition).getName().equalsIgnoreCase("logout"))
                {
                    itemType = "logout";
                }
            }
             // Each check is separate, and since the type strings differ at most one matches; all
             // but this first one trim the type.
             if (itemType.equalsIgnoreCase("category"))
             {
                 menuIcon.setImageResource(R.drawable.ic_stars_grey_700_24dp);
             }
             if (itemType.trim().equalsIgnoreCase("currency"))
             {
                 menuIcon.setImageResource(R.drawable.ic_currency_on_grey_700_24dp);
             }
             if (itemType.trim().equalsIgnoreCase("lang"))
             {
                 menuIcon.setImageResource(R.drawable.ic_language_grey_700_24dp);
             }
             if (itemType.trim().equalsIgnoreCase("contactus"))
             {
                 menuIcon.setImageResource(R.drawable.ic_contacts_grey_700_24dp);
             }
             if (itemType.trim().equalsIgnoreCase("myaccount"))
             {
                 menuIcon.setImageResource(R.drawable.ic_account_circle_grey_700_24dp);
             }
            if (itemType.trim().equalsIgnoreCase("cms"))
            {
                menuIcon.setImageResource(R.drawable.ic_info_outline_grey_700_24dp);
            }
             if (itemType.trim().equalsIgnoreCase("home"))
             {
                 menuIcon.setImageResource(R.drawable.ic_home_grey_700_24dp);
             }
             if (itemType.trim().equalsIgnoreCase("sharelog"))
             {
                 menuIcon.setImageResource(R.drawable.ic_share_grey_700_24dp);
             }
             if (itemType.trim().equalsIgnoreCase("logout"))
             {
                 menuIcon.setImageResource(R.drawable.ic_exit_to_app_grey_700_24dp);
             }
             // Login and logout share one icon.
             if (itemType.trim().equalsIgnoreCase("login"))
             {
                 menuIcon.setImageResource(R.drawable.ic_exit_to_app_grey_700_24dp);
             }
             if (itemType.trim().equalsIgnoreCase("sellers"))
            {
                menuIcon.setImageResource(R.drawable.ic_sellers);
            }
        }
        catch (NullPointerException e) {
            Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
        }
        lblListHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._11sdp));
        // Only non-category, non-language groups get a white background; the others keep the
        // layout's none, also on a recycled view.
        if (!headerTitle.toString().trim().equalsIgnoreCase(AppUtils.getLocalizedString(context, R.string.app_text_category)) &&
                !headerTitle.toString().trim().equalsIgnoreCase(AppUtils.getLocalizedString(context, R.string.app_text_languages)))
        {
            linearLayoutGroup.setBackgroundResource(R.color.white);
        }
        else{
            linearLayoutGroup.setBackgroundResource(0);
        }
        ImageView indicator = (ImageView) convertView.findViewById(R.id.imageViewIndicator);
        // Groups with no children hide the chevron; others show it pointing up when expanded and
        // down when collapsed.
        if (getChildrenCount(groupPosition) <= 0)
        {
            indicator.setVisibility(ImageView.GONE);
        } else{
            indicator.setVisibility(ImageView.VISIBLE);
            if (isExpanded)
            {
                indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chevron_up_grey600_24dp));
            } else{
                indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chevron_down_grey600_24dp));
            }
        }

        // Decodes the "&amp;" entity as it appears in server names, so "A &amp; B" shows as "A &
        // B".
        lblListHeader.setText(headerTitle.toString().replace("&amp;", "&"));
        return convertView;
    }

    /**
     * Ids are positions, so they change when the list changes and cannot be declared stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
