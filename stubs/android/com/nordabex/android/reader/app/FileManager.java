package com.nordabex.android.reader.app;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the cloud storage services (their accounts, sign-in and files), which cannot be
 * had: an account is a folder under StorageUtils.getStorageDir(context, "cloud"), holding its
 * files.
 */
public class FileManager {

    private final File cloudDir;

    private FileManager(Context context) {
        cloudDir = new File(StorageUtils.getStorageDir(context, "cloud"));
    }

    public static FileManager getInstance(Context context) {
        return new FileManager(context.getApplicationContext());
    }

    /** The account whose folder holds the path, or null. */
    public FileMetaInfo findByPath(String path) {
        File[] accounts = cloudDir.listFiles();
        for (int i = 0; accounts != null && i < accounts.length; i++) {
            FileMetaInfo account = new FileMetaInfo(accounts[i]);
            if (accounts[i].isDirectory() && account.contains(path)) {
                return account;
            }
        }
        return null;
    }
}
