package com.nordabex.android.core.ui.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the chat SDK's conversation, which cannot be had: it shows a plain message naming
 * the contact and is closed at once.
 */
public class ChatMessageDialog {

    /** Told when the conversation closes. */
    public interface DismissListener {
        void onDismiss();
    }

    public static void show(Context context, String accountId, String nickName, boolean pinned, DismissListener listener) {
        Toast.makeText(context, "聊天替身：与 " + nickName + " 的对话", Toast.LENGTH_LONG).show();
        // Called at once, before show returns; accountId and pinned are ignored.
        listener.onDismiss();
    }
}
