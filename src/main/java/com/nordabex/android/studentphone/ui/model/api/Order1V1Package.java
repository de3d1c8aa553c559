/*
 * Holds a one-to-one package for an order confirmation: two prices, two discounts, the lesson
 * total, name, picture and grade. Some getters rename their field: getOriginPrice reads
 * originalPrice, getDiscountPrice reads priceDiscount and getImageUrl reads packagePic.
 */
package com.nordabex.android.studentphone.ui.model.api;

/**
 * A one-to-one package as an order confirmation shows it; the package picture is its image.
 */
public class Order1V1Package {
    /**
     * Prices are plain ints returned as set, with no conversion, so 3000 in gives 3000 out.
     */
    private int originalPrice;
    private int currentPrice;
    /**
     * lessonDiscount has only a setter; getDiscountPrice returns priceDiscount, never this value.
     */
    private int lessonDiscount;
    private int priceDiscount;
    private int lessonTotal;
    private String packageName;
    private String packagePic;
    private String grade;

    public int getOriginPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setLessonDiscount(int lessonDiscount) {
        this.lessonDiscount = lessonDiscount;
    }

    public int getDiscountPrice() {
        return priceDiscount;
    }

    public void setPriceDiscount(int priceDiscount) {
        this.priceDiscount = priceDiscount;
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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
