/*
 * Finds the reader's folders in app storage and on the device, and lists, deletes and renames
 * files there. Each operation hands its answer to a FileOperationListener through
 * MainThreadPoster, so the listener always runs on the main thread. Only listing does its disk
 * work on a thread of its own; deleting and renaming do theirs on the calling thread and then post
 * the result.
 */
package com.nordabex.android.reader.app;

import android.content.Context;
import android.os.Environment;

import com.nordabex.android.common.util.MainThreadPoster;
import com.nordabex.android.studentphone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Where the reader keeps and finds its files, and the file operations on the device; their
 * answers come on the main thread.
 */
public class StorageUtils {

    /** The app's folder of that name (e.g. "cloud"), made when missing. */
    public static String getStorageDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // mkdirs also makes any missing parents and does nothing when the folder already exists,
        // so every call can go through here.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The top of the device's storage. */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Lists a folder: the way up (unless it is the top of the device or of the cloud), its folders,
     * then its files of the extension (any with null), each group by name.
     */
    public static void listFiles(Context context, final String dir, final String ext, final FileOperationListener listener) {
        // Read before the thread starts, so the context is used and the cloud folder is made on
        // the caller's thread.
        final String cloudDir = getStorageDir(context, "cloud");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(dir);
                List<LocalFile> items = new ArrayList<LocalFile>();
                // The comparison ignores case, so a top path that differs only in case still gets
                // no way up; a folder with no parent gets none either.
                if (!dir.equalsIgnoreCase(getRootDir()) && !dir.equalsIgnoreCase(cloudDir) && folder.getParentFile() != null) {
                    items.add(LocalFile.up(folder.getParentFile()));
                }
                // Null when the path is not a readable folder, which leaves the list holding at
                // most the way up.
                File[] children = folder.listFiles();
                if (children != null) {
                    // All the children share one parent, so sorting the File objects by path
                    // orders them by name.
                    Arrays.sort(children);
                    for (File child : children) {
                        if (child.isDirectory() && !child.isHidden()) {
                            items.add(new LocalFile(child));
                        }
                    }
                    for (File child : children) {
                        // Only the file name is lowered, so ext must be given in lower case:
                        // ".pdf" matches "Notes.PDF", but ".PDF" matches nothing. Hidden files are
                        // not skipped here, unlike hidden folders.
                        if (child.isFile() && (ext == null || child.getName().toLowerCase(Locale.ROOT).endsWith(ext))) {
                            items.add(new LocalFile(child));
                        }
                    }
                }
                final LocalFile[] files = items.toArray(new LocalFile[items.size()]);
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The third argument is true on every path, even for an unreadable folder.
                        listener.onFilesListed(dir, files, true);
                    }
                });
            }
        }, "list files").start();
    }

    public static void deleteFiles(Context context, final LocalFile[] files, final FileOperationListener listener) {
        for (LocalFile file : files) {
            delete(file.getFile());
        }
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onFilesDeleted(files);
            }
        });
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Children go first, so each folder is already empty when its own delete runs; a plain
        // file has null children, which ends the recursion.
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    public static void renameFile(final LocalFile file, final String newName, final FileOperationListener listener) {
        // The new name stays in the same parent folder; renameTo returns false instead of
        // throwing, and that value alone picks the callback below.
        final boolean renamed = file.getFile().renameTo(new File(file.getParent(), newName));
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (renamed) {
                    listener.onFileRenamed(file, newName);
                } else {
                    listener.onOperationFailed(file, R.string.util_info_file_does_not_exist);
                }
            }
        });
    }
}
