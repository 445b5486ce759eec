/*
 * Plain holder for one price entry: an int price, a unit string and three float sale counts, all
 * filled through the setters with no checks.
 */
package com.obnorel.android.model.product;

public class ProductPriceValue {

    /**
     * maxSaleCount : 20.00
     * price : 1334
     * minSaleCount : 10.00
     */
    private float forSaleCount;

    private String unit;

    /**
     * The minimum and maximum counts are separate floats, and this class does not relate them to
     * each other or to forSaleCount.
     */
    private float maxSaleCount;
    /**
     * An int, while the counts are floats, so the example values 1334 and 20.00 each fit their own
     * field type.
     */
    private int price;
    private float minSaleCount;

    public float getForSaleCount() {
        return forSaleCount;
    }

    public void setForSaleCount(float forSaleCount) {
        this.forSaleCount = forSaleCount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getMaxSaleCount() {
        return maxSaleCount;
    }

    public void setMaxSaleCount(float maxSaleCount) {
        this.maxSaleCount = maxSaleCount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public float getMinSaleCount() {
        return minSaleCount;
    }

    public void setMinSaleCount(float minSaleCount) {
        this.minSaleCount = minSaleCount;
    }
}
