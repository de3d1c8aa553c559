package com.nordabex.android.reader.app;

/**
 * An item of the reader's file lists that can be renamed.
 */
public interface FileItem {
}
