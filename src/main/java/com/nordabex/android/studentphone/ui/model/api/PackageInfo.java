/*
 * Holds a package with its id, type code, prices, lesson total, name, picture and class list.
 * getOriginPrice reads originalPrice and getImageUrl reads packagePic, which matches the getter
 * names of Order1V1Package.
 */
package com.nordabex.android.studentphone.ui.model.api;

import java.util.List;

/**
 * A small-class package with its classes; the package picture is its image.
 */
public class PackageInfo {
    private int packageId;
    private int packageType;
    /**
     * Current and original prices are plain ints returned as set; nothing here computes a discount
     * from them.
     */
    private int currentPrice;
    private int originalPrice;
    private int lessonTotal;
    private String packageName;
    private String packagePic;
    /**
     * Null until setList runs. getList returns the stored list itself, so changes made through it
     * change this package.
     */
    private List<PackageSchedule> list;

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    /** 0 one-to-one, 3000 small class, 1000 open class. */
    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public int getOriginPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getLessonTotal() {
        return lessonTotal;
    }

    public void setLessonTotal(int lessonTotal) {
        this.lessonTotal = lessonTotal;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImageUrl() {
        return packagePic;
    }

    public void setPackagePic(String packagePic) {
        this.packagePic = packagePic;
    }

    /** The classes of a small class package, to choose one. */
    public List<PackageSchedule> getList() {
        return list;
    }

    public void setList(List<PackageSchedule> list) {
        this.list = list;
    }
}
