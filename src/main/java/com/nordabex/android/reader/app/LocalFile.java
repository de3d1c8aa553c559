/*
 * Wraps a java.io.File as one entry of the file lists. An entry has one of three forms: a plain
 * file or folder, the ".." entry leading to a parent folder, or a cloud account whose file is
 * built from the account's path. The factory methods set the up flag and the account. The display
 * name, detail text, kind checks and size all branch on those two fields, so an up entry or an
 * account is never reported as a file.
 */
package com.nordabex.android.reader.app;

import android.content.Context;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * A file or folder of the reader's browser, known by its path (its text form, which the reader
 * is handed); also the way up from a folder, and a cloud account (its folder).
 */
public class LocalFile implements FileItem, FileItem2 {

    private final File file;
    private final boolean up;
    private final FileMetaInfo account;

    public LocalFile(File file) {
        this(file, false, null);
    }

    private LocalFile(File file, boolean up, FileMetaInfo account) {
        this.file = file;
        this.up = up;
        this.account = account;
    }

    /** The way up from a folder to its parent. */
    public static LocalFile up(File parent) {
        // The wrapped file is the parent folder itself, so opening this entry goes straight to the
        // parent.
        return new LocalFile(parent, true, null);
    }

    /** A cloud account, as an entry of the cloud's list. */
    public static LocalFile account(FileMetaInfo account) {
        return new LocalFile(new File(account.getPath()), false, account);
    }

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    public boolean isUp() {
        return up;
    }

    public boolean isAccount() {
        return account != null;
    }

    public boolean isCloud() {
        return isAccount();
    }

    /** The cloud service of an account (0 for anything else). */
    public int getType() {
        return account == null ? 0 : account.getType();
    }

    public String getDetail(Context context) {
        // An account shows its service name, a file shows its size, and a folder or the up entry
        // shows an empty string.
        if (account != null) {
            return account.getServiceName();
        }
        return isFile() ? getSizeText() : "";
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /** The folder it is in. */
    public String getParent() {
        return file.getParent();
    }

    public String getDisplayName(Context context) {
        return up ? ".." : account != null ? account.displayName : file.getName();
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isFile() {
        // Unlike isDirectory, this excludes the up entry and accounts, whatever is on disk at that
        // path.
        return !up && account == null && file.isFile();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    /** Its size (a folder's: all it holds) as the reader writes sizes. */
    public String getSizeText() {
        return UiUtils.formatFileSize(sizeOf(file), false);
    }

    /**
     * For a plain file, listFiles returns null, so the result is just its length. For a folder,
     * the folder's own length is added to the sizes of everything it holds, walked recursively;
     * for example, a folder with files of 100 and 250 bytes gives 350 plus the folder's own
     * length.
     */
    static long sizeOf(File file) {
        long size = file.length();
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += sizeOf(children[i]);
        }
        return size;
    }

    /** When it was last changed. */
    public String getDate() {
        // Formatted in the default locale, with a short date style and a medium time style.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(file.lastModified()));
    }

    @Override
    public String toString() {
        return getPath();
    }
}
