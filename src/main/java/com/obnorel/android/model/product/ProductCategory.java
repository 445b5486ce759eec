/*
 * A category node that code links into a tree: addChild builds the child list of a parent, and
 * setTopParent gives each child a link back up. Converters such as ProductCategoryWrap fill it
 * through the no-argument constructor and setters. As a Parcelable it writes its fields in a fixed
 * order and includes topParent but not the children.
 */
package com.obnorel.android.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnorel.android.model.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类. type 1 is a second-level header, 2 a tile. Parcelable: passed to the category product list.
 */
public class ProductCategory implements IRightProductCategory, Parcelable {

    private String id;
    private String name;
    private int type;
    private boolean lace;
    /**
     * The lace and localForLace flags are parcelled as separate bytes.
     */
    private boolean localForLace;
    private List<Media> medias;
    /**
     * Holds a reference, not a copy. Parcelling it nests the parent's own fields, including that
     * parent's topParent when it has one.
     */
    private ProductCategory topParent;
    /**
     * Null until the first addChild call.
     */
    private ArrayList<ProductCategory> childs;

    /**
     * Used by the converters, which then fill fields through setters.
     */
    public ProductCategory() {
    }

    /**
     * childs is not parcelled: each child points back to this category as its topParent, so
     * writing both would never end. A parcelled category keeps its topParent, without children.
     */
    protected ProductCategory(Parcel in) {
        // The read order must match writeToParcel exactly: id, name, type, two flag bytes, medias,
        // then topParent. Any shift corrupts every later field.
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        // Each flag is a single byte, where any non-zero value means true.
        this.lace = in.readByte() != 0;
        this.localForLace = in.readByte() != 0;
        // Gives null back when a null list was written, so a category without medias stays null
        // after the round trip.
        this.medias = in.createTypedArrayList(Media.CREATOR);
        // The ProductCategory class loader lets Parcel find CREATOR for the nested parent.
        this.topParent = in.readParcelable(ProductCategory.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeByte(this.lace ? (byte) 1 : (byte) 0);
        dest.writeByte(this.localForLace ? (byte) 1 : (byte) 0);
        // A null medias list is written as a marker that createTypedArrayList turns back into
        // null.
        dest.writeTypedList(this.medias);
        // Recurses into the parent's writeToParcel. Because children are skipped, the chain ends
        // at the first category with no topParent.
        dest.writeParcelable(this.topParent, flags);
    }

    public static final Creator<ProductCategory> CREATOR = new Creator<ProductCategory>() {
        @Override
        public ProductCategory createFromParcel(Parcel source) {
            return new ProductCategory(source);
        }

        @Override
        public ProductCategory[] newArray(int size) {
            return new ProductCategory[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLace() {
        return lace;
    }

    public void setLace(boolean lace) {
        this.lace = lace;
    }

    public boolean isLocalForLace() {
        return localForLace;
    }

    public void setLocalForLace(boolean localForLace) {
        this.localForLace = localForLace;
    }

    public List<Media> getMedias() {
        return medias;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    public ProductCategory getTopParent() {
        return topParent;
    }

    public void setTopParent(ProductCategory topParent) {
        this.topParent = topParent;
    }

    /**
     * Returns the live list, which is null for a leaf, so callers need a null check.
     */
    public ArrayList<ProductCategory> getChilds() {
        return childs;
    }

    /**
     * Appends without checking for duplicates, and does not set the child's topParent.
     */
    public void addChild(ProductCategory child) {
        // The list is created lazily, so leaves never allocate one.
        if (childs == null) {
            childs = new ArrayList<>();
        }
        childs.add(child);
    }
}
