/*
 * Carries the values of a custom-product request (business phone, width, quantity, requirement
 * text, expected price and a list of attached images) and parcels them for passing between Android
 * components. All scalar values are kept as strings, so no number parsing or checks happen here.
 * writeToParcel and the Parcel constructor handle the five strings and then the typed image list
 * in the same order, and each Image parcels its own id and url.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CustomProductWebParam implements Parcelable {

    private String business_tel;
    private String pub_width;
    private String nums;
    private String requirement;
    private String expect_price;
    private List<Image> fileList;

    public CustomProductWebParam() {
    }

    public String getPub_width() {
        return pub_width;
    }

    public void setPub_width(String pub_width) {
        this.pub_width = pub_width;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getExpect_price() {
        return expect_price;
    }

    public void setExpect_price(String expect_price) {
        this.expect_price = expect_price;
    }

    public List<Image> getFileList() {
        return fileList;
    }

    public void setFileList(List<Image> fileList) {
        this.fileList = fileList;
    }

    /**
     * business_tel is read first, even though its accessors sit lower in the class, because
     * writeToParcel writes it first. The order of the writes, not the order of declarations or
     * accessors, sets the layout.
     */
    protected CustomProductWebParam(Parcel in) {
        business_tel = in.readString();
        pub_width = in.readString();
        nums = in.readString();
        requirement = in.readString();
        expect_price = in.readString();
        // A fileList written as null comes back null; otherwise each entry is rebuilt through
        // Image.CREATOR.
        fileList = in.createTypedArrayList(Image.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(business_tel);
        dest.writeString(pub_width);
        dest.writeString(nums);
        dest.writeString(requirement);
        dest.writeString(expect_price);
        dest.writeTypedList(fileList);
    }

    public String getBusiness_tel() {
        return business_tel;
    }

    public void setBusiness_tel(String business_tel) {
        this.business_tel = business_tel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomProductWebParam> CREATOR = new Creator<CustomProductWebParam>() {
        @Override
        public CustomProductWebParam createFromParcel(Parcel in) {
            return new CustomProductWebParam(in);
        }

        @Override
        public CustomProductWebParam[] newArray(int size) {
            return new CustomProductWebParam[size];
        }
    };

    /**
     * One attached image, held as an id and a url, both strings. writeToParcel writes them in that
     * order and the Parcel constructor reads them back in that order.
     */
    public static class Image implements Parcelable {

        private String id;
        private String url;

        /**
         * The no-argument constructor lets callers build an image and set its id and url before
         * adding it to fileList.
         */
        public Image() {

        }

        protected Image(Parcel in) {
            id = in.readString();
            url = in.readString();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }

}
