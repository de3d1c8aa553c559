package com.nordabex.android.reader.app;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the reader's message service, which cannot be had: it shows the three fields it
 * would send.
 */
public class MessageSender {

    public void send(Context context, String source, String translation, String target) {
        Toast.makeText(context, "消息发送（替身）：" + source + " / " + translation + " / " + target, Toast.LENGTH_LONG).show();
    }
}
