/*
 * Holds one consult record with its SKU details, quantity and unit, status, and lists of answers
 * and SKU images, and parcels it for passing between Android components. writeToParcel writes the
 * scalar fields first in a fixed order, then the answers and images as typed lists. The Parcel
 * constructor reads them back in the same order, rebuilding list items through Answer.CREATOR and
 * Media.CREATOR. A public no-argument constructor lets callers build a consult with setters
 * instead.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Consult implements Parcelable {

    private boolean is_answer;
    private String sku_printing;
    private String create_time;
    private int buy_unit;
    private String sku_stage;
    private float sku_width;
    private String sku_stage_string;
    private String update_time;
    private int buy_nums;
    private long user_id;
    private String sku_ingredient;
    private int _v;
    private boolean is_tax;
    private String buy_unit_string;
    private String id;
    private int delivery_day;
    private int status;
    private List<Answer> answers;
    private ArrayList<Media> sku_images;

    public boolean isIs_answer() {
        return is_answer;
    }

    public void setIs_answer(boolean is_answer) {
        this.is_answer = is_answer;
    }

    public String getSku_printing() {
        return sku_printing;
    }

    public void setSku_printing(String sku_printing) {
        this.sku_printing = sku_printing;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getBuy_unit() {
        return buy_unit;
    }

    public void setBuy_unit(int buy_unit) {
        this.buy_unit = buy_unit;
    }

    public String getSku_stage() {
        return sku_stage;
    }

    public void setSku_stage(String sku_stage) {
        this.sku_stage = sku_stage;
    }

    public float getSku_width() {
        return sku_width;
    }

    public void setSku_width(float sku_width) {
        this.sku_width = sku_width;
    }

    public String getSku_stage_string() {
        return sku_stage_string;
    }

    public void setSku_stage_string(String sku_stage_string) {
        this.sku_stage_string = sku_stage_string;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getBuy_nums() {
        return buy_nums;
    }

    public void setBuy_nums(int buy_nums) {
        this.buy_nums = buy_nums;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getSku_ingredient() {
        return sku_ingredient;
    }

    public void setSku_ingredient(String sku_ingredient) {
        this.sku_ingredient = sku_ingredient;
    }

    public int get_v() {
        return _v;
    }

    public void set_v(int _v) {
        this._v = _v;
    }

    public boolean isIs_tax() {
        return is_tax;
    }

    public void setIs_tax(boolean is_tax) {
        this.is_tax = is_tax;
    }

    public String getBuy_unit_string() {
        return buy_unit_string;
    }

    public void setBuy_unit_string(String buy_unit_string) {
        this.buy_unit_string = buy_unit_string;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDelivery_day() {
        return delivery_day;
    }

    public void setDelivery_day(int delivery_day) {
        this.delivery_day = delivery_day;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /**
     * Returns the stored list itself, so callers who edit it change this consult's images.
     */
    public ArrayList<Media> getSku_images() {
        return sku_images;
    }

    public void setSku_images(ArrayList<Media> sku_images) {
        this.sku_images = sku_images;
    }

    public Consult() {

    }

    /**
     * Reads values in the order writeToParcel writes them, each with the matching type: sku_width
     * as a float, user_id as a long, and _v and status as ints. A mismatch, such as readInt for
     * the long user_id, would shift every later field.
     */
    protected Consult(Parcel in) {
        is_answer = in.readByte() != 0;
        sku_printing = in.readString();
        create_time = in.readString();
        buy_unit = in.readInt();
        sku_stage = in.readString();
        sku_width = in.readFloat();
        sku_stage_string = in.readString();
        update_time = in.readString();
        buy_nums = in.readInt();
        user_id = in.readLong();
        sku_ingredient = in.readString();
        _v = in.readInt();
        // is_tax, like is_answer, is one byte compared with 0, so a written 1 reads back as true.
        is_tax = in.readByte() != 0;
        buy_unit_string = in.readString();
        id = in.readString();
        delivery_day = in.readInt();
        status = in.readInt();
        // The lists come last. A list written as null reads back as null rather than empty, and
        // each element is rebuilt by the given CREATOR, so answers must have been written with
        // writeTypedList of Answer objects.
        answers = in.createTypedArrayList(Answer.CREATOR);
        sku_images = in.createTypedArrayList(Media.CREATOR);
    }

    /**
     * The platform looks up this static CREATOR by name to rebuild Consult objects and arrays from
     * a Parcel.
     */
    public static final Creator<Consult> CREATOR = new Creator<Consult>() {
        @Override
        public Consult createFromParcel(Parcel in) {
            return new Consult(in);
        }

        @Override
        public Consult[] newArray(int size) {
            return new Consult[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * This mirrors the Parcel constructor: any change to field order or type here must be made
     * there too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (is_answer ? 1 : 0));
        dest.writeString(sku_printing);
        dest.writeString(create_time);
        dest.writeInt(buy_unit);
        dest.writeString(sku_stage);
        dest.writeFloat(sku_width);
        dest.writeString(sku_stage_string);
        dest.writeString(update_time);
        dest.writeInt(buy_nums);
        dest.writeLong(user_id);
        dest.writeString(sku_ingredient);
        dest.writeInt(_v);
        dest.writeByte((byte) (is_tax ? 1 : 0));
        dest.writeString(buy_unit_string);
        dest.writeString(id);
        dest.writeInt(delivery_day);
        dest.writeInt(status);
        // writeTypedList writes the list size and then each element's own fields, without class
        // names, so the reader must know the element type. A null list is written as a size of -1.
        dest.writeTypedList(answers);
        dest.writeTypedList(sku_images);
    }
}
