/*
 * Told which row of the attachments list had its Download button tapped.
 */
package com.jaldeza.prestashopgenericapp.listeners;

public interface DownloadClickListener {
    void onDownloadClick(int position);
}
