/*
 * Holds one nav strip entry and has no setters. Its package-private fields keep the snake_case
 * names of the keys they are filled from.
 */
package com.nordabex.android.studentphone.ui.model.api;

/**
 * An entry of the shop's nav strip: its picture and tag picture, its name, and what it opens
 * (type 1 trial lessons, 2 a category cid, 3 customer service, 99 coming soon). Filled by field
 * name.
 */
public class NavInfo {
    /**
     * Renaming a field would stop it being filled by name, leaving it null or 0.
     */
    String img_url;
    String img_tags_url;
    String name;
    int type;
    int cid;

    public String getImg_url() {
        return img_url;
    }

    public String getImg_tags_url() {
        return img_tags_url;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getCid() {
        return cid;
    }
}
