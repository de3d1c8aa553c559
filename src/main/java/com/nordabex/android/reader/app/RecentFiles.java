/*
 * Keeps up to 20 recently opened document paths, newest first, in the private "recent_files"
 * preferences. The list is stored as one JSON array string under the key "paths". Every change
 * reads the whole list, edits it in memory and writes it back.
 */
package com.nordabex.android.reader.app;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The documents opened last, newest first, kept on the phone.
 */
public class RecentFiles {

    private static final int MAX = 20;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("recent_files", Context.MODE_PRIVATE);
    }

    private static List<String> paths(Context context) {
        List<String> paths = new ArrayList<String>();
        try {
            // Until anything is saved, the default "[]" parses to an empty list.
            JSONArray list = new JSONArray(prefs(context).getString("paths", "[]"));
            for (int i = 0; i < list.length(); i++) {
                // If a later element fails, the paths read before it stay in the result.
                paths.add(list.getString(i));
            }
        } catch (JSONException e) {
            // a list that cannot be read is empty
        }
        return paths;
    }

    private static void save(Context context, List<String> paths) {
        prefs(context).edit().putString("paths", new JSONArray(paths).toString()).apply();
    }

    public static LocalFile[] getFiles(Context context) {
        List<String> paths = paths(context);
        LocalFile[] files = new LocalFile[paths.size()];
        for (int i = 0; i < files.length; i++) {
            // Entries are not checked against the disk, so paths of deleted files are still
            // returned.
            files[i] = new LocalFile(new File(paths.get(i)));
        }
        return files;
    }

    /** A document opened: first in the list. */
    public static void add(Context context, LocalFile file) {
        List<String> paths = paths(context);
        // Removing the path first keeps each path in the list only once.
        paths.remove(file.getPath());
        paths.add(0, file.getPath());
        // For example, with 20 paths already saved, the new one makes 21, and the cut at 20 drops
        // the oldest.
        save(context, paths.subList(0, Math.min(MAX, paths.size())));
    }

    public static void remove(Context context, LocalFile file) {
        removeFiles(context, new LocalFile[] {file});
    }

    public static void removeFiles(Context context, LocalFile[] files) {
        List<String> paths = paths(context);
        for (LocalFile file : files) {
            paths.remove(file.getPath());
        }
        // All the removals are written in a single save.
        save(context, paths);
    }

    public static void clear(Context context) {
        save(context, new ArrayList<String>());
    }

    public static void rename(Context context, LocalFile file, String newName) {
        List<String> paths = paths(context);
        int index = paths.indexOf(file.getPath());
        if (index >= 0) {
            // The renamed file keeps its position in the list. Its new path is built from the same
            // parent folder and the new name.
            paths.set(index, new File(file.getParent(), newName).getAbsolutePath());
            save(context, paths);
        }
    }
}
