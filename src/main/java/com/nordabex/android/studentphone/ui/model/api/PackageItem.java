/*
 * Holds a catalogue package's id, name and picture link, each with a plain getter and setter. The
 * id is 0 and the strings are null until set.
 */
package com.nordabex.android.studentphone.ui.model.api;

/**
 * A package of the catalogue grid.
 */
public class PackageItem {
    private int id;
    private String packageName;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
