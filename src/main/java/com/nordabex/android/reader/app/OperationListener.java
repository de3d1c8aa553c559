/*
 * Receives the new name a user chose for a file, as reported by RenameDialog.
 */
package com.nordabex.android.reader.app;

/**
 * Hears the new name chosen for a file.
 */
public interface OperationListener {
    void onFileRename(LocalFile file, String newName);
}
