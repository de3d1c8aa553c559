package com.nordabex.android.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nordabex.android.reader.app.FileManager;
import com.nordabex.android.reader.app.FileMetaInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud storage sync, which cannot be had: the accounts are local folders, so a
 * sync of files has nothing to move; it tells the file list, by the "SyncService" local broadcasts,
 * that it started and finished; a sync of the accounts tells only when one of them changed.
 */
public class SyncService {

    private static final Map<String, Long> knownSizes = new HashMap<String, Long>();

    /**
     * Fixed false: this stub never uploads.
     */
    public static boolean isUploading() {
        return false;
    }

    public static void syncFiles(Context context) {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        for (FileMetaInfo account : FileManager.getInstance(context).getAccounts()) {
            // Each account gets a 0 and then a 100 progress broadcast back to back; no file moves
            // between them.
            for (int progress : new int[] {0, 100}) {
                broadcasts.sendBroadcast(new Intent("SyncService").putExtra("sync_type", "type_files")
                        .putExtra("upload_name", account.displayName).putExtra("upload_progress", progress));
            }
        }
    }

    public static void syncAccountInfo(Context context) {
        boolean changed = false;
        for (FileMetaInfo account : FileManager.getInstance(context).getAccounts()) {
            Long known = knownSizes.put(account.getPath(), account.usedBytes);
            changed |= known == null || known != account.usedBytes;
        }
        if (changed) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SyncService").putExtra("sync_type", "type_account_info"));
        }
    }
}
