/*
 * Stand-in for the Zopim live chat screen, which can't be had here: a plain activity that shows a
 * chat screen with the account key given to ZopimChat.init.
 */
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;

public class ZopimChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Live chat");
        TextView chatView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        chatView.setPadding(padding, padding, padding, padding);
        chatView.setText(ZopimChat.getAccountKey() == null ? "Chat is not available." : "Chat with the store (" + ZopimChat.getAccountKey() + ")");
        setContentView(chatView);
    }
}
