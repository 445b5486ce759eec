/*
 * Describes one filter parameter, such as a named list of choices or a range, and carries it
 * between Android components as a Parcelable. Selection state sits beside the definition:
 * singleValue holds a picked FilterValue, and localFrom and localTo hold typed range bounds. Only
 * param_value, name, list, param_name, multi and singleValue pass through the parcel form, written
 * and read in the same order.
 */
package com.obnorel.android.model.param;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FilterParam implements Parcelable {
    private String param_value;
    private String name;
    private List<FilterValue> list;

    //获取商品时 参数名
    private String param_name;
    /**
     * Read with isMulti; it travels through the parcel as one byte, 1 for true and 0 for false.
     */
    private boolean multi;

    private String param_unit;

    private String param_name_from;
    private String param_name_to;

    private FilterValue singleValue;

    /**
     * Not part of the parcel form, so these bounds are held only on this instance.
     */
    private String localFrom;
    private String localTo;

    /**
     * These fast-choose ints and the fast_choose flag are plain values with no checks between
     * them, and they are also left out of the parcel form.
     */
    private int fast_choose_from;
    private int fast_choose_step;
    private boolean fast_choose;

    private int fast_choose_to;
    private int min;

    private String type;

    /**
     * String constant for the type field; matching it means equals, since type is a String.
     */
    public static final String TYPE_RANGE = "between";

    public String getParam_value() {
        return param_value;
    }

    public void setParam_value(String param_value) {
        this.param_value = param_value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FilterValue> getList() {
        return list;
    }

    public void setList(List<FilterValue> list) {
        this.list = list;
    }

    public String getParam_name() {
        return param_name;
    }

    public void setParam_name(String param_name) {
        this.param_name = param_name;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public String getParam_unit() {
        return param_unit;
    }

    public void setParam_unit(String param_unit) {
        this.param_unit = param_unit;
    }

    public int getFast_choose_to() {
        return fast_choose_to;
    }

    public void setFast_choose_to(int fast_choose_to) {
        this.fast_choose_to = fast_choose_to;
    }

    public String getParam_name_from() {
        return param_name_from;
    }

    public void setParam_name_from(String param_name_from) {
        this.param_name_from = param_name_from;
    }

    public int getFast_choose_from() {
        return fast_choose_from;
    }

    public void setFast_choose_from(int fast_choose_from) {
        this.fast_choose_from = fast_choose_from;
    }

    public int getFast_choose_step() {
        return fast_choose_step;
    }

    public void setFast_choose_step(int fast_choose_step) {
        this.fast_choose_step = fast_choose_step;
    }

    public boolean isFast_choose() {
        return fast_choose;
    }

    public void setFast_choose(boolean fast_choose) {
        this.fast_choose = fast_choose;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParam_name_to() {
        return param_name_to;
    }

    public void setParam_name_to(String param_name_to) {
        this.param_name_to = param_name_to;
    }

    public FilterParam() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side alone
     * shifts every later read onto the wrong value.
     */
    protected FilterParam(Parcel in) {
        param_value = in.readString();
        name = in.readString();
        // Rebuilds the list through FilterValue.CREATOR; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        list = in.createTypedArrayList(FilterValue.CREATOR);
        param_name = in.readString();
        multi = in.readByte() != 0;
        // Uses FilterValue's class loader so the nested parcelable can be resolved; a null written
        // here comes back null.
        singleValue = in.readParcelable(FilterValue.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(param_value);
        dest.writeString(name);
        dest.writeTypedList(list);
        dest.writeString(param_name);
        dest.writeByte((byte) (multi ? 1 : 0));
        dest.writeParcelable(singleValue, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild instances and arrays of this type; Android finds this public static
     * CREATOR field by name.
     */
    public static final Creator<FilterParam> CREATOR = new Creator<FilterParam>() {
        @Override
        public FilterParam createFromParcel(Parcel in) {
            return new FilterParam(in);
        }

        @Override
        public FilterParam[] newArray(int size) {
            return new FilterParam[size];
        }
    };

    public FilterValue getSingleValue() {
        return singleValue;
    }

    public void setSingleValue(FilterValue singleValue) {
        this.singleValue = singleValue;
    }

    public String getLocalFrom() {
        return localFrom;
    }

    public void setLocalFrom(String localFrom) {
        this.localFrom = localFrom;
    }

    public String getLocalTo() {
        return localTo;
    }

    public void setLocalTo(String localTo) {
        this.localTo = localTo;
    }
}
