/*
 * Holds one promotion record as plain mutable fields with a getter and setter for each. There is
 * no logic, validation or conversion between fields, and each accessor only reads or writes its
 * own field, so no field depends on another and calls may come in any order.
 */
package com.obnorel.android.model;

import java.util.List;

public class Promotion{

    /**
     * Numeric fields default to zero and references to null until a setter runs, so a caller
     * cannot tell an unset price or type from a real zero.
     */
    private int promotion_type;
    private float promotion_product_jiajia_price;
    private float promotion_product_price;
    private int promotion_product_unit;
    /**
     * setMedias stores the list reference as given and getMedias hands the same reference back, so
     * a change made through either reference also shows up in this object.
     */
    private List<Media> medias;
    private float promotion_cloth_jianjia_price;
    private float promotion_cloth_price;
    /**
     * The time fields are kept as raw strings that nothing here parses or compares, so start_time
     * and end_time may be in any order or format the caller supplies.
     */
    private String create_time;
    /**
     * id is a long while promotion_id is an int; they are separate fields and neither is derived
     * from the other.
     */
    private long id;
    private String item_id;
    private int promotion_set_zhekou;
    private String start_time;
    private String end_time;

    private int status;
    /**
     * Declared as Object, so it accepts any value and callers must check or cast what
     * getUpdate_time returns.
     */
    private Object update_time;
    /**
     * The four pub_product_price fields are separate floats with no link to each other or to
     * promotion_product_unit, so setting one leaves the rest unchanged.
     */
    private float pub_product_price_meter;
    private float pub_product_price_tiao;
    private float pub_product_price_kg;
    private float pub_product_price_yard;
    private String obnorel_code;
    private int promotion_id;


    public int getPromotion_type() {
        return promotion_type;
    }

    public void setPromotion_type(int promotion_type) {
        this.promotion_type = promotion_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public int getPromotion_set_zhekou() {
        return promotion_set_zhekou;
    }

    public void setPromotion_set_zhekou(int promotion_set_zhekou) {
        this.promotion_set_zhekou = promotion_set_zhekou;
    }

    public float getPromotion_cloth_jianjia_price() {
        return promotion_cloth_jianjia_price;
    }

    public void setPromotion_cloth_jianjia_price(float promotion_cloth_jianjia_price) {
        this.promotion_cloth_jianjia_price = promotion_cloth_jianjia_price;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public float getPromotion_cloth_price() {
        return promotion_cloth_price;
    }

    public void setPromotion_cloth_price(float promotion_cloth_price) {
        this.promotion_cloth_price = promotion_cloth_price;
    }

    public int getPromotion_id() {
        return promotion_id;
    }

    public void setPromotion_id(int promotion_id) {
        this.promotion_id = promotion_id;
    }

    public float getPromotion_product_jiajia_price() {
        return promotion_product_jiajia_price;
    }

    public void setPromotion_product_jiajia_price(float promotion_product_jiajia_price) {
        this.promotion_product_jiajia_price = promotion_product_jiajia_price;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public Object getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Object update_time) {
        this.update_time = update_time;
    }

    public float getPromotion_product_price() {
        return promotion_product_price;
    }

    public void setPromotion_product_price(float promotion_product_price) {
        this.promotion_product_price = promotion_product_price;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Media> getMedias() {
        return medias;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    public String getObnorel_code() {
        return obnorel_code;
    }

    public void setObnorel_code(String obnorel_code) {
        this.obnorel_code = obnorel_code;
    }

    public float getPub_product_price_meter() {
        return pub_product_price_meter;
    }

    public void setPub_product_price_meter(float pub_product_price_meter) {
        this.pub_product_price_meter = pub_product_price_meter;
    }

    public float getPub_product_price_kg() {
        return pub_product_price_kg;
    }

    public void setPub_product_price_kg(float pub_product_price_kg) {
        this.pub_product_price_kg = pub_product_price_kg;
    }

    public float getPub_product_price_yard() {
        return pub_product_price_yard;
    }

    public void setPub_product_price_yard(float pub_product_price_yard) {
        this.pub_product_price_yard = pub_product_price_yard;
    }

    public float getPub_product_price_tiao() {
        return pub_product_price_tiao;
    }

    public void setPub_product_price_tiao(float pub_product_price_tiao) {
        this.pub_product_price_tiao = pub_product_price_tiao;
    }

    /**
     * Reads a field declared further down; Java allows members in any order, so placing it after
     * its accessors has no effect.
     */
    public boolean isIs_tiao() {
        return is_tiao;
    }

    public void setIs_tiao(boolean is_tiao) {
        this.is_tiao = is_tiao;
    }

    private boolean is_tiao;

    public int getPromotion_product_unit() {
        return promotion_product_unit;
    }

    public void setPromotion_product_unit(int promotion_product_unit) {
        this.promotion_product_unit = promotion_product_unit;
    }

    /**
     * Stored apart from the int promotion_product_unit, and changing one does not update the
     * other.
     */
    public String getPromotion_product_unit_string() {
        return promotion_product_unit_string;
    }

    public void setPromotion_product_unit_string(String promotion_product_unit_string) {
        this.promotion_product_unit_string = promotion_product_unit_string;
    }

    /**
     * Like is_tiao, declared after its accessors and null until set.
     */
    private String promotion_product_unit_string;
}
