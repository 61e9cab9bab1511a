/*
 * Product page: the files attached to the product, one AttachmentAdapter row each. Download hands
 * the file's address to the system's DownloadManager.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.customs.AttachmentAdapter;
import com.jaldeza.prestashopgenericapp.listeners.DownloadClickListener;
import com.jaldeza.prestashopgenericapp.models.product.Product_attachments;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

public class ProductAttachmentsFragment extends Fragment implements DownloadClickListener {

    private ArrayList<Product_attachments> attachments = new ArrayList<Product_attachments>();

    public ProductAttachmentsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_attachments, container, false);
        attachments = (ArrayList<Product_attachments>) getArguments().getSerializable("productAttachment");

        TextView headingView = (TextView) rootView.findViewById(R.id.textViewHeadingFragment);
        headingView.setText(getArguments().getString("headingFragment"));
        AppUtils.applyFont(getActivity(), headingView);

        // The rows sit in the page's scroll view, so they are laid out one under another, not in a list
        LinearLayout attachmentsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAttachments);
        AttachmentAdapter adapter = new AttachmentAdapter(getActivity(), R.layout.item_download, attachments);
        adapter.setDownloadListener(this);
        for (int i = 0; i < adapter.getCount(); i++) {
            attachmentsLayout.addView(adapter.getView(i, null, attachmentsLayout));
        }
        return rootView;
    }

    /**
     * Downloads the file of the tapped row through the DownloadManager, which shows its progress.
     */
    @Override
    public void onDownloadClick(int position) {
        Product_attachments attachment = attachments.get(position);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(attachment.getFile_url()));
        request.setTitle(attachment.getDisplay_name());
        request.setDescription(attachment.getDescription());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
}
