/*
 * Describes one product attribute, with its metadata and allowed values, and carries it between
 * Android components as a Parcelable. The allowed values arrive as one JSON array string in
 * valueItems; for single and multi choice attributes getValueItemsForPick parses it once into
 * ProductAttrValue objects and caches them in pickValues, while singleValue holds a chosen value.
 * Every field, the cache and the selection included, passes through the parcel in one fixed order.
 */
package com.obnorel.android.model.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性信息
 */

public class ProductAttrFilter implements Parcelable {

    /**
     * Codes for valueType: only SINGLE and MULTI lead getValueItemsForPick to parse valueItems,
     * and TEXT never does.
     */
    public static final int VALUE_TYPE_SINGLE = 1;
    public static final int VALUE_TYPE_MULTI = 2;
    public static final int VALUE_TYPE_TEXT = 3;

    /**
     * isRequired : true
     * create_time : 1470993971000
     * last_operator :
     * sort : 0
     * isSystem : true
     * update_time : 1470993971000
     * valueType : 1
     * name : 存储
     * typeId : ---
     * id : 6c480e95-8684-0244-38e6-8a12b8739037
     * valueItems : ["8G","16G","32G","64G","128G","256G"]
     * isSearched : false
     * status : 1
     */

    private boolean isRequired;
    private String create_time;
    private String last_operator;
    private int sort;
    private boolean isSystem;
    private String update_time;
    private int valueType;
    private String name;
    private String typeId;
    private String id;
    /**
     * JSON array text such as ["8G","16G"], parsed on demand rather than stored as a list.
     */
    private String valueItems;
    private boolean isSearched;
    private int status;

    public boolean isIsRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLast_operator() {
        return last_operator;
    }

    public void setLast_operator(String last_operator) {
        this.last_operator = last_operator;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isIsSystem() {
        return isSystem;
    }

    public void setIsSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValueItems() {
        return valueItems;
    }

    public void setValueItems(String valueItems) {
        this.valueItems = valueItems;
    }

    public boolean isIsSearched() {
        return isSearched;
    }

    public void setIsSearched(boolean isSearched) {
        this.isSearched = isSearched;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Lazily built cache of valueItems; null until a parse succeeds or a parcel restores it.
     */
    private List<ProductAttrValue> pickValues;

    /**
     * Returns the cached list once it is built, so a later setValueItems does not change the
     * result. For TEXT or any other code it returns whatever pickValues already holds, normally
     * null. Example: valueType 1 with valueItems ["8G","16G"] gives two ProductAttrValue entries,
     * 8G then 16G, in array order.
     */
    public List<ProductAttrValue> getValueItemsForPick() {

        if ((valueType == ProductAttrFilter.VALUE_TYPE_MULTI
                        || valueType == ProductAttrFilter.VALUE_TYPE_SINGLE)
                && pickValues == null) {
            // Null or empty text skips parsing and leaves the cache null, so the next call tries
            // again.
            if (!TextUtils.isEmpty(valueItems)) {
                // The TypeToken keeps the List<String> element type for Gson; malformed JSON makes
                // Gson throw a JsonSyntaxException out of this method.
                List<String> pickList = (new Gson()).fromJson(this.valueItems,
                        new TypeToken<List<String>>() {
                        }.getType());
                // Gson returns null for the literal null, which also leaves the cache unset.
                if (pickList != null) {
                    pickValues = new ArrayList<>();
                    for (String item : pickList) {
                        pickValues.add(new ProductAttrValue(item));
                    }
                }
            }

        }

        return pickValues;
    }

    /**
     * Selected value, kept apart from the pick list and carried through the parcel.
     */
    private ProductAttrValue singleValue;

    public ProductAttrValue getSingleValue() {
        return singleValue;
    }

    public void setSingleValue(ProductAttrValue singleValue) {
        this.singleValue = singleValue;
    }

    public ProductAttrFilter() {
    }

    /**
     * Reads every field in the exact order writeToParcel writes them; booleans come back from
     * single bytes, with nonzero meaning true.
     */
    protected ProductAttrFilter(Parcel in) {
        isRequired = in.readByte() != 0;
        create_time = in.readString();
        last_operator = in.readString();
        sort = in.readInt();
        isSystem = in.readByte() != 0;
        update_time = in.readString();
        valueType = in.readInt();
        name = in.readString();
        typeId = in.readString();
        id = in.readString();
        valueItems = in.readString();
        isSearched = in.readByte() != 0;
        status = in.readInt();
        // Restores the cache as written, so a filter parsed before parceling arrives already
        // parsed, and a null cache stays null.
        pickValues = in.createTypedArrayList(ProductAttrValue.CREATOR);
        singleValue = in.readParcelable(ProductAttrValue.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isRequired ? 1 : 0));
        dest.writeString(create_time);
        dest.writeString(last_operator);
        dest.writeInt(sort);
        dest.writeByte((byte) (isSystem ? 1 : 0));
        dest.writeString(update_time);
        dest.writeInt(valueType);
        dest.writeString(name);
        dest.writeString(typeId);
        dest.writeString(id);
        dest.writeString(valueItems);
        dest.writeByte((byte) (isSearched ? 1 : 0));
        dest.writeInt(status);
        dest.writeTypedList(pickValues);
        // Written last, matching the constructor's final read.
        dest.writeParcelable(singleValue, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild single instances and arrays of ProductAttrFilter.
     */
    public static final Creator<ProductAttrFilter> CREATOR = new Creator<ProductAttrFilter>() {
        @Override
        public ProductAttrFilter createFromParcel(Parcel in) {
            return new ProductAttrFilter(in);
        }

        @Override
        public ProductAttrFilter[] newArray(int size) {
            return new ProductAttrFilter[size];
        }
    };
}
