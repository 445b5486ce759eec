/*
 * Carries one consultation's inputs as mutable fields, filled either one at a time through setters
 * or all at once through the ten-argument constructor.
 */
package com.obnorel.android.model;

import java.util.List;

public class PublishConsultEntity {
    /**
     * images is a single string kept apart from the uploadImages list, and nothing here keeps the
     * two in step.
     */
    private String images;
    private List<UploadImage> uploadImages;
    private float width;
    private int nums;
    private int buyUnit;
    private String request;
    private int day;
    private boolean isTax;
    private int stage;
    private String ingredient;

    /**
     * Leaves every number at zero, isTax false and each reference null until setters run.
     */
    public PublishConsultEntity() {
    }

    /**
     * Assigns each argument to the field of the same name; the list is stored as the given
     * reference, not copied.
     */
    public PublishConsultEntity(String images, List<UploadImage> uploadImages, float width, int nums, int buyUnit, String request, int day, boolean isTax, int stage, String ingredient) {
        this.uploadImages = uploadImages;
        this.images = images;
        this.width = width;
        this.nums = nums;
        this.buyUnit = buyUnit;
        this.request = request;
        this.day = day;
        this.isTax = isTax;
        this.stage = stage;
        this.ingredient = ingredient;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public int getBuyUnit() {
        return buyUnit;
    }

    public void setBuyUnit(int buyUnit) {
        this.buyUnit = buyUnit;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * By JavaBeans naming this pair exposes a boolean property called tax, while the field itself
     * is named isTax.
     */
    public boolean isTax() {
        return isTax;
    }

    public void setTax(boolean tax) {
        isTax = tax;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public List<UploadImage> getUploadImages() {
        return uploadImages;
    }

    public void setUploadImages(List<UploadImage> uploadImages) {
        this.uploadImages = uploadImages;
    }
}
