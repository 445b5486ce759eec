/*
 * Carries a product record with a single index image and converts both into the app's Product and
 * Media models through toProduct. LWProduct and its nested LWMedia both implement Parcelable, and
 * each writes its fields in a fixed order that its Parcel constructor reads back in the same
 * order. The image travels inside the product's parcel as a nested parcelable. toProduct copies
 * the fields, parses the text code rate into a float, and wraps the image, if there is one, in a
 * media list.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LWProduct implements Parcelable {

    private String lace_remark;
    private String pub_elastic;
    private String id;
    private String pub_ingredient;
    private float pri_weight;
    private String kefu;
    private LWMedia index_image;
    private float pub_width;
    /**
     * Kept as text; toProduct parses it into a float.
     */
    private String pri_code_rate;
    private float pub_eyelash_length;
    private String pub_code;
    private float pub_height;
    private String product_h5_url;

    /**
     * Reads in exactly writeToParcel's order, which differs from declaration order. A mismatched
     * read shifts every field after it.
     */
    protected LWProduct(Parcel in) {
        pub_code = in.readString();
        pub_width = in.readFloat();
        pri_code_rate = in.readString();
        kefu = in.readString();
        pub_elastic = in.readString();
        // Uses LWMedia's class loader so the nested type can be resolved while unparceling. A null
        // image written by writeParcelable reads back as null.
        index_image = in.readParcelable(LWMedia.class.getClassLoader());
        pri_weight = in.readFloat();
        pub_height = in.readFloat();
        pub_ingredient = in.readString();
        pub_eyelash_length = in.readFloat();
        lace_remark = in.readString();
        id = in.readString();
        product_h5_url = in.readString();
    }

    public static final Creator<LWProduct> CREATOR = new Creator<LWProduct>() {
        @Override
        public LWProduct createFromParcel(Parcel in) {
            return new LWProduct(in);
        }

        @Override
        public LWProduct[] newArray(int size) {
            return new LWProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pub_code);
        dest.writeFloat(pub_width);
        dest.writeString(pri_code_rate);
        dest.writeString(kefu);
        dest.writeString(pub_elastic);
        dest.writeParcelable(index_image, flags);
        dest.writeFloat(pri_weight);
        dest.writeFloat(pub_height);
        dest.writeString(pub_ingredient);
        dest.writeFloat(pub_eyelash_length);
        dest.writeString(lace_remark);
        dest.writeString(id);
        dest.writeString(product_h5_url);
    }

    /**
     * Builds a new Product on each call from the current field values. pri_weight is not passed to
     * the Product.
     */
    public Product toProduct() {
        Product product = new Product();
        product.setObnorel_code(pub_code);
        try {
            // Empty or null text gives 0, and "2.5" gives 2.5f. Text such as "a" throws
            // NumberFormatException, which is caught and printed; setPri_code_rate is then
            // skipped, so Product keeps its starting value while the remaining fields are still
            // copied.
            product.setPri_code_rate(TextUtils.isEmpty(pri_code_rate) ? 0 : Float.parseFloat(pri_code_rate));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        product.setPub_elastic(pub_elastic);
        product.setPub_eyelash_length(pub_eyelash_length);
        product.setPub_height(pub_height);
        product.setPub_width(pub_width);
        product.setPub_ingredient(pub_ingredient);
        product.setLace_remark(lace_remark);
        product.setId(id);
        product.setKefu(kefu);
        product.setProduct_h5_url(product_h5_url);

        // The list is always created. Product gets an empty list when there is no image and a
        // one-element list when there is one, never null.
        List<Media> medias = new ArrayList<>();
        if (index_image != null) {
            medias.add(index_image.toMedia());
        }
        product.setMedias(medias);

        return product;
    }

    /**
     * Image data nested in LWProduct, with the same ordered Parcelable write and read and a
     * toMedia conversion.
     */
    public static class LWMedia implements Parcelable {

        private String file_url;
        private int file_size;
        private String file_name;
        private String compress_file_url;
        private String file_type;
        private int width;
        private float ratio;
        private String id;

        public LWMedia() {

        }

        /**
         * Reads in the order writeToParcel writes, starting with ratio. The two ints, width and
         * file_size, sit at different positions, so reordering one side alone misreads everything
         * after the change.
         */
        protected LWMedia(Parcel in) {
            ratio = in.readFloat();
            file_url = in.readString();
            file_name = in.readString();
            file_type = in.readString();
            width = in.readInt();
            compress_file_url = in.readString();
            id = in.readString();
            file_size = in.readInt();
        }

        public static final Creator<LWMedia> CREATOR = new Creator<LWMedia>() {
            @Override
            public LWMedia createFromParcel(Parcel in) {
                return new LWMedia(in);
            }

            @Override
            public LWMedia[] newArray(int size) {
                return new LWMedia[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(ratio);
            dest.writeString(file_url);
            dest.writeString(file_name);
            dest.writeString(file_type);
            dest.writeInt(width);
            dest.writeString(compress_file_url);
            dest.writeString(id);
            dest.writeInt(file_size);
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public String getFile_type() {
            return file_type;
        }

        public void setFile_type(String file_type) {
            this.file_type = file_type;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getCompress_file_url() {
            return compress_file_url;
        }

        public void setCompress_file_url(String compress_file_url) {
            this.compress_file_url = compress_file_url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getFile_size() {
            return file_size;
        }

        public void setFile_size(int file_size) {
            this.file_size = file_size;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        /**
         * Copies five fields into a new Media; file_type, width and id are not carried over.
         */
        public Media toMedia() {
            Media media = new Media();
            media.setCompress_file_url(compress_file_url);
            media.setFile_name(file_name);
            media.setFile_size(file_size);
            media.setFile_url(file_url);
            media.setRatio(ratio);
            return media;
        }
    }

    /**
     * Leaves floats at 0 and strings and index_image null. toProduct on such an instance yields a
     * code rate of 0 and an empty media list.
     */
    public LWProduct() {
    }

    public String getPub_code() {
        return pub_code;
    }

    public void setPub_code(String pub_code) {
        this.pub_code = pub_code;
    }

    public String getKefu() {
        return kefu;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }

    public String getPub_elastic() {
        return pub_elastic;
    }

    public void setPub_elastic(String pub_elastic) {
        this.pub_elastic = pub_elastic;
    }

    public LWMedia getIndex_image() {
        return index_image;
    }

    public void setIndex_image(LWMedia index_image) {
        this.index_image = index_image;
    }

    public float getPri_weight() {
        return pri_weight;
    }

    public void setPri_weight(float pri_weight) {
        this.pri_weight = pri_weight;
    }

    public String getPub_ingredient() {
        return pub_ingredient;
    }

    public void setPub_ingredient(String pub_ingredient) {
        this.pub_ingredient = pub_ingredient;
    }

    public float getPub_eyelash_length() {
        return pub_eyelash_length;
    }

    public void setPub_eyelash_length(float pub_eyelash_length) {
        this.pub_eyelash_length = pub_eyelash_length;
    }

    public String getLace_remark() {
        return lace_remark;
    }

    public void setLace_remark(String lace_remark) {
        this.lace_remark = lace_remark;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * pub_width, pri_code_rate and pub_height have setters but no getters here, so their values
     * leave this class only through toProduct or the Parcel.
     */
    public void setPub_width(float pub_width) {
        this.pub_width = pub_width;
    }

    public void setPri_code_rate(String pri_code_rate) {
        this.pri_code_rate = pri_code_rate;
    }

    public void setPub_height(float pub_height) {
        this.pub_height = pub_height;
    }

    public String getProduct_h5_url() {
        return product_h5_url;
    }

    public void setProduct_h5_url(String product_h5_url) {
        this.product_h5_url = product_h5_url;
    }
}
