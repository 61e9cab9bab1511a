/*
 * Shows an order's status history as rows of date and status, with the status text colored from
 * each entry's color string. Rows are recycled through a holder kept in the view tag. The layout
 * passed to super is always the status row layout, whatever pResource is.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.models.order_history_details.Status_history;
import com.viviano.prestashopgenericapp.R;

import java.util.List;

public class StatusHistoryAdapter extends ArrayAdapter<Status_history> {
    private Context                                 context;
    private List<Status_history>                    history;
    private LayoutInflater                          inflater;

    public StatusHistoryAdapter(Context pContext, int pResource, List<Status_history> pHistory)
    {
        super(pContext, R.layout.list_status_history_row, pHistory);
        context                = pContext;
        history                = pHistory;
        inflater               = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        StatusViewHolder viewHolder = null;
        // Holder is made once per new row and tagged, so reused rows skip the view lookups.
        if (convertView == null)
        {
            viewHolder                    = new StatusViewHolder();
            convertView                   = inflater.inflate(R.layout.list_status_history_row, parent, false);
            viewHolder.dateView           = (TextView)convertView.findViewById(R.id.textBoxDate);
            viewHolder.statusView         = (TextView)convertView.findViewById(R.id.textBoxStatus);
            viewHolder.rowLayout          = (LinearLayout)convertView.findViewById(R.id.linearLayoutListItem);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder                   = (StatusViewHolder) convertView.getTag();
        }
        viewHolder.dateView.setText(history.get(position).getHistory_date());
        viewHolder.statusView.setText(history.get(position).getOrder_status());
        String dispColor = history.get(position).getStatus_color();
        // The color is set on every bind so a recycled row never keeps another entry's color. The
        // string is trimmed and parsed, so " #FF0000 " gives red; a null string, or one parseColor
        // rejects such as "redish", gives dark grey #212121.
        if (history.get(position).getStatus_color()!= null) {
            try {
                viewHolder.statusView.setTextColor(Color.parseColor(history.get(position).getStatus_color().trim()));
            }catch (Exception pException)
            {
                viewHolder.statusView.setTextColor(Color.parseColor("#212121"));
            }
        }else{
            viewHolder.statusView.setTextColor(Color.parseColor("#212121"));
        }
        return convertView;
    }

    private class StatusViewHolder{
        TextView                       dateView;
        TextView                       statusView;
        LinearLayout                   rowLayout;
    }
}
