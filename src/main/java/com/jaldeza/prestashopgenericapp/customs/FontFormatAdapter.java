/*
 * Feeds a spinner with font choices, drawing each choice's title in its own font. The constructor
 * copies the given list into fonts, and both the closed spinner view and each dropdown row go
 * through bindView, which reads from that copy rather than from the ArrayAdapter's own list. Rows
 * reuse the language dropdown layout with its flag image hidden.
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

import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.models.FontFormat;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;
import java.util.List;

public class FontFormatAdapter extends ArrayAdapter<FontFormat> {
    LayoutInflater inflater;
    /**
     * Filled once in the constructor; bindView indexes this list, so positions must stay within
     * its size.
     */
    private ArrayList<FontFormat> fonts = new ArrayList<>();
    public FontFormatAdapter(Context context, int textViewResourceId,
                             List<FontFormat> objects)
    {
        super(context, textViewResourceId, objects);
        fonts.addAll(objects);
    }

    private View bindView(View view, int position)
    {
        FontViewHolder viewHolder = null;
        final FontFormat fontFormat = fonts.get(position);
        if (view == null)
        {
            viewHolder = new FontViewHolder();
            inflater =(LayoutInflater) getContext()
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout's root params are not applied from a parent
            // here.
            view = inflater.inflate(R.layout.language_dropdown, null, false);
            viewHolder.nameView = (TextView)view.findViewById(R.id.textViewLanguageName);
            viewHolder.flagView = (ImageView)view.findViewById(R.id.imageViewFlag);
            // The flag is hidden only on creation; since rows are only created here, every
            // recycled row already has it hidden.
            viewHolder.flagView.setVisibility(View.GONE);
            view.setTag(viewHolder);
        }
        else{
            viewHolder = (FontViewHolder) view.getTag();
        }
        // Title and font are both set on every bind, because a recycled row may have last shown a
        // different font.
        viewHolder.nameView.setText(fontFormat.getTitle());
        AppUtils.applyFont(getContext(), viewHolder.nameView, fontFormat.getFontType());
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

    private class FontViewHolder{
        TextView        nameView;
        ImageView       flagView;
    }
}
