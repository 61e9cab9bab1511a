/*
 * Feeds a spinner with languages, each row showing the language name and a flag image looked up by
 * drawable name. The constructor copies the list into languages, and both the closed view and the
 * dropdown rows are built by bindView from that copy. The name's font comes from the app-wide font
 * setting, applied when a row is first inflated.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.models.language.LanguageFlags;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

public class LanguageFlagAdapter  extends ArrayAdapter<LanguageFlags> {

    LayoutInflater inflater;
    ArrayList<LanguageFlags> languages = new ArrayList<>();
    public LanguageFlagAdapter(Context context, int textViewResourceId,
                               ArrayList<LanguageFlags> objects)
    {
        super(context, textViewResourceId, objects);
        languages.addAll(objects);
    }
    /**
     * Resolves a drawable by its resource name in this package; getIdentifier returns 0 when no
     * drawable has that name, and the fallback background is used only if the lookup throws.
     */
    private int getFlagResourceId(Context pContext,String pFlagSrc)
    {
        int flagResourceId;
        int DRAWABLE_RESOURCE_ID_UNAVAILABLE = R.drawable.bg;
        try {
            flagResourceId = pContext.getResources().getIdentifier(pFlagSrc, "drawable", pContext.getPackageName());
        } catch (Exception e) {
            flagResourceId =  DRAWABLE_RESOURCE_ID_UNAVAILABLE;
        }
        return flagResourceId;
    }

    private View bindView(View view, int position)
    {
        LanguageViewHolder viewHolder = null;
        final LanguageFlags language = languages.get(position);
        if (view == null)
        {
            viewHolder = new LanguageViewHolder();
            inflater =(LayoutInflater) getContext()
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.language_dropdown, null, false);
            viewHolder.nameView = (TextView)view.findViewById(R.id.textViewLanguageName);
            viewHolder.flagView = (ImageView)view.findViewById(R.id.imageViewFlag);
            // The font is set only on creation, since every row uses the same app-wide font and a
            // recycled row already carries it.
            AppUtils.applyFont(getContext(), viewHolder.nameView, AppSettings.getFontPath(getContext()));
            view.setTag(viewHolder);
        }
        else{
            viewHolder = (LanguageViewHolder) view.getTag();
        }
        // Flag and name are rebound on each call so a recycled row shows the language at its new
        // position.
        viewHolder.flagView.setImageResource(getFlagResourceId(getContext(), language.getFlagSrc()));
        viewHolder.nameView.setText(language.getLanguageName());
        return view;
    }

    @Override
    public View getDropDownView(int pPosition, View pMenuView, ViewGroup pMenu)
    {
        return bindView(pMenuView, pPosition);
    }

    @Override
    public View getView(int pPosition, View pView, ViewGroup pRoot) {
        return bindView(pView, pPosition);
    }

    private class LanguageViewHolder{
        TextView        nameView;
        ImageView       flagView;
    }
}
