/*
 * Holds one cart line as a plain data object: quantity, unit, type, SKU id, buyer id and the
 * product it refers to, all read and written through unchecked getters and setters.
 */
package com.obnorel.android.model;

public class CartItem {

    private int buy_nums;
    private String create_time;
    private int maturity;
    private int buy_unit;
    private String sku_id;
    private int id;
    /**
     * Kept as a long while the item's own id is an int, so buyer ids beyond int range fit here.
     */
    private long buyer_id;
    /**
     * The product is held by reference. getProduct returns that same object, so edits made through
     * it change this item's product.
     */
    private Product product;
    private int buy_type;

    public int getBuy_nums() {
        return buy_nums;
    }

    public void setBuy_nums(int buy_nums) {
        this.buy_nums = buy_nums;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getMaturity() {
        return maturity;
    }

    public void setMaturity(int maturity) {
        this.maturity = maturity;
    }

    public int getBuy_unit() {
        return buy_unit;
    }

    public void setBuy_unit(int buy_unit) {
        this.buy_unit = buy_unit;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(long buyer_id) {
        this.buyer_id = buyer_id;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getBuy_type() {
        return buy_type;
    }

    public void setBuy_type(int buy_type) {
        this.buy_type = buy_type;
    }
}
