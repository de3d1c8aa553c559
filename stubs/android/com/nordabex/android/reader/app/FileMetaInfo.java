package com.nordabex.android.reader.app;

import java.io.File;

/**
 * Stand-in for an account at a cloud storage service, which cannot be had: its folder under the
 * cloud storage folder, named after the account.
 */
public class FileMetaInfo {

    public String displayName;
    public String userName;
    public long usedBytes;
    public long totalBytes = -1;
    private final File root;

    public FileMetaInfo(File root) {
        this.root = root;
        this.displayName = root.getName();
        this.usedBytes = LocalFile.sizeOf(root);
    }

    public boolean contains(String path) {
        return path.equals(root.getAbsolutePath()) || path.startsWith(root.getAbsolutePath() + File.separator);
    }

    public String getUserName() {
        return userName;
    }

    /** The path within the account, "/" for its root. */
    public String getRelativePath(String path) {
        String relative = path.substring(Math.min(path.length(), root.getAbsolutePath().length()));
        return relative.isEmpty() ? "/" : relative;
    }

    /** The account's name, as the root of its folders. */
    public String getRootName() {
        return displayName;
    }
}
