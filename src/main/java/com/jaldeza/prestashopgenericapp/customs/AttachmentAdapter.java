/*
 * Binds a list of product attachments into download rows, each showing an optional file name and
 * description, a download button labelled with the file size, and an open button. Rows are
 * recycled: a holder with the row's views is stored in the view's tag on first inflation and read
 * back on reuse. A download click passes the row's position to the listener given through
 * setDownloadListener, so that listener must be set before any row can be clicked.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.listeners.DownloadClickListener;
import com.jaldeza.prestashopgenericapp.models.product.Product_attachments;
import com.viviano.prestashopgenericapp.R;

import java.util.List;

public class AttachmentAdapter  extends ArrayAdapter<Product_attachments> {

    private Context                                   context;
    private List<Product_attachments>                 attachments;
    private LayoutInflater                            inflater;
    private DownloadClickListener                     downloadListener;
    /**
     * Holder of the row being bound; getView reassigns it on every call, so between calls it
     * refers only to the last row bound.
     */
    private DownloadViewHolder                        viewHolder = null;
    private GlobalClass                               globalClass;
    public AttachmentAdapter(Context pContext, int pResource, List<Product_attachments> pAttachments)
    {
        super(pContext, pResource, pAttachments);
        context           = pContext;
        attachments       = pAttachments;
        // The cast needs the application object to be a GlobalClass, or construction fails with a
        // ClassCastException.
        globalClass       = (GlobalClass)getContext().getApplicationContext();
        // The inflater is fetched once here and reused for every new row in getView.
        inflater          = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public void setDownloadListener(DownloadClickListener pDownloadListener)
    {
        downloadListener = pDownloadListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final  BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                String action = intent.getAction();

                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long downloadId = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                }
            }
        };
        context
                .registerReceiver(onComplete,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // A new row is inflated against the parent for its layout params but not attached, since
        // the list attaches the returned view itself; the holder is filled once and tagged so
        // later reuse skips findViewById.
        if (convertView == null)
        {
            viewHolder                = new DownloadViewHolder();
            convertView               = inflater.inflate(R.layout.item_download, parent, false);
            viewHolder.descriptionView= (TextView)convertView.findViewById(R.id.textViewDownloadDescription);
            viewHolder.fileNameView   = (TextView)convertView.findViewById(R.id.textViewDownloadFileName);
            viewHolder.downloadButton = (Button)convertView.findViewById(R.id.buttonDownloadFile);
            viewHolder.openButton     = (Button)convertView.findViewById(R.id.buttonOpenFile);
            convertView.setTag(viewHolder);
            // Buttons are styled only when a row is created; a recycled row keeps the styling it
            // already has.
            AppUtils.styleButton(viewHolder.downloadButton);
            AppUtils.styleButton(viewHolder.openButton);
        }
        else{
            viewHolder                = (DownloadViewHolder) convertView.getTag();
        }

        // Shown only when the display name is non-null and non-empty; a recycled row that hid
        // this view shows it again.
        if (attachments.get(position).getDisplay_name() != null && !attachments.get(position).getDisplay_name().isEmpty())
        {
            viewHolder.fileNameView.setText(attachments.get(position).getDisplay_name());
            viewHolder.fileNameView.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.fileNameView.setVisibility(View.GONE);
        }

        // Same rule as the file name, for the description.
        if (attachments.get(position).getDescription() != null && !attachments.get(position).getDescription().isEmpty())
        {
            viewHolder.descriptionView.setText(attachments.get(position).getDescription());
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.descriptionView.setVisibility(View.GONE);
        }

        // Label is the localized download text plus the size in brackets, so "Download" and "2 MB"
        // give "Download ( 2 MB ) ".
        viewHolder.downloadButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_download)+" ( "+attachments.get(position).getFile_size()+" ) ");

        // The listener is replaced on every bind so that it captures the current position; a
        // recycled row then reports its new position, not the one it was first built for.
        viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadListener.onDownloadClick(position);
            }
        });

        viewHolder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }
    /**
     * Caches the four child views of one row so binding does not search the layout again.
     */
    private class DownloadViewHolder{
        TextView descriptionView;
        TextView fileNameView;
        Button   downloadButton;
        Button   openButton;
    }
}
