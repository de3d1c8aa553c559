package com.nordabex.android.reader.app;

import android.content.Context;

import com.nordabex.android.common.util.MainThreadPoster;
import com.nordabex.android.studentphone.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Stand-in for an account at a cloud storage service, which cannot be had: its folder under the
 * cloud storage folder, named "Service_name"; its files are downloaded by copying them.
 */
public class FileMetaInfo {

    /** The services, in the order of their types from 4. */
    static final String[] SERVICES = {"Dropbox", "GoogleDrive", "Box", "SkyDrive"};

    public String displayName;
    public String userName;
    public long usedBytes;
    public long totalBytes = -1;
    private final File root;
    private final String serviceName;

    public FileMetaInfo(File root) {
        this.root = root;
        int underscore = root.getName().indexOf('_');
        this.serviceName = underscore > 0 ? root.getName().substring(0, underscore) : root.getName();
        this.displayName = root.getName().substring(underscore + 1);
        this.userName = displayName;
        this.usedBytes = LocalFile.sizeOf(root);
    }

    public boolean contains(String path) {
        return path.equals(root.getAbsolutePath()) || path.startsWith(root.getAbsolutePath() + File.separator);
    }

    public String getPath() {
        return root.getAbsolutePath();
    }

    public String getServiceName() {
        return serviceName;
    }

    /** The service's type: 4 Dropbox, 5 Google Drive, 6 Box, 7 SkyDrive. */
    int getType() {
        return 4 + Math.max(0, Arrays.asList(SERVICES).indexOf(serviceName));
    }

    public String getUserName() {
        return userName;
    }

    public void setName(String name) {
        displayName = name;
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

    public void listFiles(String dir, FileOperationListener listener) {
        // The folder is read on disk with a .pdf filter; the service is never asked.
        StorageUtils.listFiles(MainThreadPoster.getAppContext(), dir, ".pdf", listener);
    }

    public void deleteFiles(Context context, LocalFile[] files, FileOperationListener listener) {
        StorageUtils.deleteFiles(context, files, listener);
    }

    public void renameFile(Context context, LocalFile file, String newName, FileOperationListener listener) {
        // context is ignored; the rename is made on disk.
        StorageUtils.renameFile(file, newName, listener);
    }

    /** Copies the files to the app's download folder, to open them there. */
    public void downloadFiles(Context context, final LocalFile[] files, final boolean open, final FileOperationListener listener) {
        final File downloads = new File(StorageUtils.getStorageDir(context, "download"));
        // A copy on a background thread stands for the download; the listener hears on the main
        // thread, and the first IOException stops the copying and is reported for files[0] as a
        // missing file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LocalFile[] copies = new LocalFile[files.length];
                try {
                    for (int i = 0; i < files.length; i++) {
                        File copy = new File(downloads, files[i].getFile().getName());
                        try (InputStream in = new FileInputStream(files[i].getFile()); OutputStream out = new FileOutputStream(copy)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        copies[i] = new LocalFile(copy);
                    }
                } catch (final IOException e) {
                    MainThreadPoster.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onOperationFailed(files[0], R.string.util_info_file_does_not_exist);
                        }
                    });
                    return;
                }
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFilesDownloaded(copies, open);
                    }
                });
            }
        }, "download files").start();
    }
}
