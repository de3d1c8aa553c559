/*
 * Holds a shop category's name, its cid and its strip packages in public fields.
 */
package com.nordabex.android.studentphone.ui.model.api;

import java.util.List;

/**
 * A shop category (filled by field name) with the packages of its strip, which the shop loads
 * after it.
 */
public class TaoHorizontalItem {
    public String name;
    public int cid;
    /**
     * Inside this class PackageInfo means the nested type, not the PackageInfo model of this
     * package.
     */
    public List<PackageInfo> list;

    /** A package of a category's strip: its picture and its shop item. */
    public static class PackageInfo {
        public String img_url;
        public String itemId;
    }
}
