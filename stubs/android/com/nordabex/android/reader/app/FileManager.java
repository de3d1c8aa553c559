package com.nordabex.android.reader.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud storage services (their accounts, sign-in and files), which cannot be
 * had: an account is a folder under StorageUtils.getStorageDir(context, "cloud"), named
 * "Service_name", holding its files; adding one needs no sign-in.
 */
public class FileManager {

    private static FileMetaInfo activeAccount;
    private final File cloudDir;

    private FileManager(Context context) {
        cloudDir = new File(StorageUtils.getStorageDir(context, "cloud"));
    }

    public static FileManager getInstance(Context context) {
        return new FileManager(context.getApplicationContext());
    }

    public FileMetaInfo[] getAccounts() {
        List<FileMetaInfo> accounts = new ArrayList<FileMetaInfo>();
        File[] folders = cloudDir.listFiles();
        for (int i = 0; folders != null && i < folders.length; i++) {
            if (folders[i].isDirectory()) {
                accounts.add(new FileMetaInfo(folders[i]));
            }
        }
        return accounts.toArray(new FileMetaInfo[accounts.size()]);
    }

    public LocalFile[] listAccounts(boolean refresh) {
        FileMetaInfo[] accounts = getAccounts();
        LocalFile[] items = new LocalFile[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            items[i] = LocalFile.account(accounts[i]);
        }
        return items;
    }

    /** The account whose folder holds the path, or null. */
    public FileMetaInfo findByPath(String path) {
        for (FileMetaInfo account : getAccounts()) {
            if (account.contains(path)) {
                return account;
            }
        }
        return null;
    }

    public FileMetaInfo findAccount(String path) {
        return findByPath(path);
    }

    /** Lets the student choose a service; its account is added at once. */
    public void addAccount(Activity activity, final FileOperationListener listener) {
        new AlertDialog.Builder(activity).setItems(FileMetaInfo.SERVICES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The folder is named Service_Service, so a new account shows its service as its
                // name until saveAccount renames it.
                File folder = new File(cloudDir, FileMetaInfo.SERVICES[which] + "_" + FileMetaInfo.SERVICES[which]);
                folder.mkdirs();
                listener.onAuthenticationSucceeded(new FileMetaInfo(folder));
            }
        }).show();
    }

    /** A folder needs no sign-in: the account is ready. */
    public boolean authenticate(Activity activity, FileMetaInfo account, Intent intent, FileOperationListener listener) {
        // activity and intent are ignored; the listener hears of success before this returns true.
        listener.onAuthenticationSucceeded(account);
        return true;
    }

    public void setActiveAccount(FileMetaInfo account) {
        activeAccount = account;
    }

    /** Keeps the account's name: its folder is renamed. */
    public void saveAccount(FileMetaInfo account) {
        new File(account.getPath()).renameTo(new File(cloudDir, account.getServiceName() + "_" + account.displayName));
    }

    public void removeAccount(String path, final FileOperationListener listener) {
        final LocalFile[] removed = {LocalFile.account(new FileMetaInfo(new File(path)))};
        StorageUtils.deleteFiles(null, removed, listener);
    }
}
