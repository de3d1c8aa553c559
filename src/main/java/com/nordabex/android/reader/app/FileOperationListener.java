/*
 * Callbacks for the results of the file browser's operations, covering account sign-in, listings,
 * deletions, downloads, renames and failures. It extends OperationListener, so it also receives
 * the chosen new name.
 */
package com.nordabex.android.reader.app;

import android.content.Intent;

/**
 * Hears how the file operations end, on the main thread.
 */
public interface FileOperationListener extends OperationListener {
    void onAuthenticationFailed(FileMetaInfo account, Intent intent, int failureResId);

    void onAuthenticationSucceeded(FileMetaInfo account);

    void onFilesListed(String dir, LocalFile[] files, boolean refreshed);

    void onFilesDeleted(LocalFile[] files);

    void onFilesDownloaded(LocalFile[] files, boolean open);

    void onFileRenamed(LocalFile oldFile, String newFileName);

    void onOperationFailed(LocalFile file, int messageId);
}
