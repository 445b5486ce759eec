/*
 * Holds a home-page card listing products. It is both an IndexItem reporting TYPE_PRODUCTS and a
 * Parcelable. The Parcel holds title, type_id, url, then the product list, in the same order on
 * both sides. The list is rebuilt through Product.CREATOR. Title and type_id can be changed after
 * construction.
 */
package com.obnorel.android.model.index;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnorel.android.model.Product;

import java.util.List;

/**
 * 首页 - 卡片 (商品列表). type_id "0" is the daily list. Parcelable: handed to the more-items screen.
 */
public class Card implements IndexItem, Parcelable {

    private String title;
    /**
     * A String, so a check for the daily list must compare text with "0", not a number.
     */
    private String type_id;
    private String url;
    private List<Product> products;

    public Card() {
    }

    protected Card(Parcel in) {
        this.title = in.readString();
        this.type_id = in.readString();
        this.url = in.readString();
        // Builds a new ArrayList of products. A null list written by writeTypedList comes back as
        // null.
        this.products = in.createTypedArrayList(Product.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.type_id);
        dest.writeString(this.url);
        dest.writeTypedList(this.products);
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel source) {
            return new Card(source);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored list itself, so changes by callers change this card.
     */
    public List<Product> getProducts() {
        return products;
    }

    @Override
    public int getMainIndexType() {
        return IndexItem.TYPE_PRODUCTS;
    }
}
