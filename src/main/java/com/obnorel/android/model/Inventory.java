/*
 * Holds stock figures for one product, identified by product_id. There are four groups (sellable
 * stock, minimum order, pre-stock and reserve), each with four units, plus a raw-material kilogram
 * figure. The class implements Parcelable so it can be passed between Android components:
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Every other member is a plain getter or setter with
 * no checks.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Inventory implements Parcelable {
    /**
     * Leaves every float at 0 and product_id null, for building an instance through setters
     * instead of from a Parcel.
     */
    public Inventory() {

    }

    //可售的原料
    private float sellable_inventory_cloth_kg;
    //可售的产品公斤
    private float sellable_inventory_product_kg;
    /**
     * Along with the kg, meter and tiao fields, this is one of four separate floats. No code here
     * converts between the units or keeps the four values consistent.
     */
    private float sellable_inventory_product_yard;
    private float sellable_inventory_product_meter;
    private float sellable_inventory_product_tiao;  //条

    //公司规定的最低购物量
    private float min_order_kg;
    private float min_order_yard;
    private float min_order_meter;
    private float min_order_tiao;
    //公司的预存库存
    private float pre_inventory_yard;
    private float pre_inventory_meter;
    private float pre_inventory_tiao; //条
    private float pre_inventory_kg;

    //业务员备货量
    private float reserve_meter;
    private float reserve_kg;
    private float reserve_yard;
    private float reserve_tiao;


    /**
     * The only non-float field. It is null until set and travels through the Parcel as a string,
     * which carries null as well.
     */
    private String product_id;



    /**
     * Reads the fields in exactly the order writeToParcel writes them, which is not declaration
     * order: pre-inventory, then minimum order, then product_id, then reserve, then sellable.
     * Moving or adding a read without the matching write shifts every later value; for example, a
     * float would be read where product_id's string was written.
     */
    protected Inventory(Parcel in) {
        pre_inventory_yard = in.readFloat();
        pre_inventory_meter = in.readFloat();
        pre_inventory_kg = in.readFloat();
        pre_inventory_tiao = in.readFloat();
        min_order_kg = in.readFloat();
        min_order_yard = in.readFloat();
        min_order_meter = in.readFloat();
        min_order_tiao = in.readFloat();
        // Read between the float groups, at the same position where it is written. A Parcel has no
        // field names, so position is the only link between a write and its read.
        product_id = in.readString();
        reserve_meter = in.readFloat();
        reserve_kg = in.readFloat();
        reserve_yard = in.readFloat();
        reserve_tiao = in.readFloat();
        sellable_inventory_cloth_kg = in.readFloat();
        sellable_inventory_product_kg = in.readFloat();
        sellable_inventory_product_yard = in.readFloat();
        sellable_inventory_product_meter = in.readFloat();
        sellable_inventory_product_tiao = in.readFloat();
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel and to create typed
     * arrays, so it must stay public, static and named CREATOR.
     */
    public static final Creator<Inventory> CREATOR = new Creator<Inventory>() {
        @Override
        public Inventory createFromParcel(Parcel in) {
            return new Inventory(in);
        }

        @Override
        public Inventory[] newArray(int size) {
            return new Inventory[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor line for line. The flags argument
        // goes unused because every field is a primitive or a string.
        dest.writeFloat(pre_inventory_yard);
        dest.writeFloat(pre_inventory_meter);
        dest.writeFloat(pre_inventory_kg);
        dest.writeFloat(pre_inventory_tiao);
        dest.writeFloat(min_order_kg);
        dest.writeFloat(min_order_yard);
        dest.writeFloat(min_order_meter);
        dest.writeFloat(min_order_tiao);
        dest.writeString(product_id);
        dest.writeFloat(reserve_meter);
        dest.writeFloat(reserve_kg);
        dest.writeFloat(reserve_yard);
        dest.writeFloat(reserve_tiao);
        dest.writeFloat(sellable_inventory_cloth_kg);
        dest.writeFloat(sellable_inventory_product_kg);
        dest.writeFloat(sellable_inventory_product_yard);
        dest.writeFloat(sellable_inventory_product_meter);
        dest.writeFloat(sellable_inventory_product_tiao);
    }

    public float getPre_inventory_yard() {
        return pre_inventory_yard;
    }

    public void setPre_inventory_yard(float pre_inventory_yard) {
        this.pre_inventory_yard = pre_inventory_yard;
    }

    public float getPre_inventory_meter() {
        return pre_inventory_meter;
    }

    public void setPre_inventory_meter(float pre_inventory_meter) {
        this.pre_inventory_meter = pre_inventory_meter;
    }

    public float getPre_inventory_kg() {
        return pre_inventory_kg;
    }

    public void setPre_inventory_kg(float pre_inventory_kg) {
        this.pre_inventory_kg = pre_inventory_kg;
    }

    public float getMin_order_kg() {
        return min_order_kg;
    }

    public void setMin_order_kg(float min_order_kg) {
        this.min_order_kg = min_order_kg;
    }

    public float getReserve_meter() {
        return reserve_meter;
    }

    public void setReserve_meter(float reserve_meter) {
        this.reserve_meter = reserve_meter;
    }

    public float getMin_order_yard() {
        return min_order_yard;
    }

    public void setMin_order_yard(float min_order_yard) {
        this.min_order_yard = min_order_yard;
    }

    public float getMin_order_meter() {
        return min_order_meter;
    }

    public void setMin_order_meter(float min_order_meter) {
        this.min_order_meter = min_order_meter;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public float getReserve_kg() {
        return reserve_kg;
    }

    public void setReserve_kg(float reserve_kg) {
        this.reserve_kg = reserve_kg;
    }

    public float getReserve_yard() {
        return reserve_yard;
    }

    public void setReserve_yard(float reserve_yard) {
        this.reserve_yard = reserve_yard;
    }

    public float getSellable_inventory_cloth_kg() {
        return sellable_inventory_cloth_kg;
    }

    public void setSellable_inventory_cloth_kg(float sellable_inventory_cloth_kg) {
        this.sellable_inventory_cloth_kg = sellable_inventory_cloth_kg;
    }

    public float getSellable_inventory_product_kg() {
        return sellable_inventory_product_kg;
    }

    public void setSellable_inventory_product_kg(float sellable_inventory_product_kg) {
        this.sellable_inventory_product_kg = sellable_inventory_product_kg;
    }

    public float getSellable_inventory_product_yard() {
        return sellable_inventory_product_yard;
    }

    public void setSellable_inventory_product_yard(float sellable_inventory_product_yard) {
        this.sellable_inventory_product_yard = sellable_inventory_product_yard;
    }

    public float getSellable_inventory_product_meter() {
        return sellable_inventory_product_meter;
    }

    public void setSellable_inventory_product_meter(float sellable_inventory_product_meter) {
        this.sellable_inventory_product_meter = sellable_inventory_product_meter;
    }

    public float getMin_order_tiao() {
        return min_order_tiao;
    }

    public void setMin_order_tiao(float min_order_tiao) {
        this.min_order_tiao = min_order_tiao;
    }

    public float getPre_inventory_tiao() {
        return pre_inventory_tiao;
    }

    public void setPre_inventory_tiao(float pre_inventory_tiao) {
        this.pre_inventory_tiao = pre_inventory_tiao;
    }

    public float getReserve_tiao() {
        return reserve_tiao;
    }

    public void setReserve_tiao(float reserve_tiao) {
        this.reserve_tiao = reserve_tiao;
    }

    public float getSellable_inventory_product_tiao() {
        return sellable_inventory_product_tiao;
    }

    public void setSellable_inventory_product_tiao(float sellable_inventory_product_tiao) {
        this.sellable_inventory_product_tiao = sellable_inventory_product_tiao;
    }
}
