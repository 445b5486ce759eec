/*
 * Holds one answer record with its fields, a nested contact, and the contact's QR-code image
 * details, and lets the answer and its contact travel between Android components as a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order, reaching Contact through writeParcelable and readParcelable. CREATOR is the
 * entry point the platform calls to rebuild instances. The getters and setters share the fields
 * with no checks.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every getter and setter reads or writes its field directly, so null strings and a null contact
 * pass through unchanged.
 */
public class Answer implements Parcelable {

    private boolean is_answer;
    private String ingredient;
    private String create_time;
    private boolean is_include_delivery_fee;
    private String memo;
    private String ask_id;
    private int min_printing_nums;
    private String update_time;
    private int unit;
    private int produce_day;
    private String sku_price;
    private Contact contact;
    private int min_order_nums;
    private int contacts_id;
    private int id;
    private int delivery_day;
    private String unit_string;
    /**
     * This flag and is_include_delivery_fee are two separate fields, and each is parcelled in its
     * own slot.
     */
    private boolean is_include_delivery_fees;

    public boolean isIs_answer() {
        return is_answer;
    }

    public void setIs_answer(boolean is_answer) {
        this.is_answer = is_answer;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean isIs_include_delivery_fee() {
        return is_include_delivery_fee;
    }

    public void setIs_include_delivery_fee(boolean is_include_delivery_fee) {
        this.is_include_delivery_fee = is_include_delivery_fee;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(String ask_id) {
        this.ask_id = ask_id;
    }

    public int getMin_printing_nums() {
        return min_printing_nums;
    }

    public void setMin_printing_nums(int min_printing_nums) {
        this.min_printing_nums = min_printing_nums;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getProduce_day() {
        return produce_day;
    }

    public void setProduce_day(int produce_day) {
        this.produce_day = produce_day;
    }

    public String getSku_price() {
        return sku_price;
    }

    public void setSku_price(String sku_price) {
        this.sku_price = sku_price;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public int getMin_order_nums() {
        return min_order_nums;
    }

    public void setMin_order_nums(int min_order_nums) {
        this.min_order_nums = min_order_nums;
    }

    public int getContacts_id() {
        return contacts_id;
    }

    public void setContacts_id(int contacts_id) {
        this.contacts_id = contacts_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDelivery_day() {
        return delivery_day;
    }

    public void setDelivery_day(int delivery_day) {
        this.delivery_day = delivery_day;
    }

    public String getUnit_string() {
        return unit_string;
    }

    public void setUnit_string(String unit_string) {
        this.unit_string = unit_string;
    }

    public boolean isIs_include_delivery_fees() {
        return is_include_delivery_fees;
    }

    public void setIs_include_delivery_fees(boolean is_include_delivery_fees) {
        this.is_include_delivery_fees = is_include_delivery_fees;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so moving, adding or dropping a read without the matching write shifts every later
     * value, for example reading an int where a string was written.
     */
    protected Answer(Parcel in) {
        // Booleans travel as one byte. Any non-zero byte reads back as true, and writeToParcel
        // only ever writes 1 or 0.
        is_answer = in.readByte() != 0;
        ingredient = in.readString();
        create_time = in.readString();
        is_include_delivery_fee = in.readByte() != 0;
        memo = in.readString();
        ask_id = in.readString();
        min_printing_nums = in.readInt();
        update_time = in.readString();
        unit = in.readInt();
        produce_day = in.readInt();
        sku_price = in.readString();
        // Contact's class loader is passed so readParcelable can find Contact's CREATOR while
        // unmarshalling. A contact that was null when written with writeParcelable comes back as
        // null.
        contact = in.readParcelable(Contact.class.getClassLoader());
        min_order_nums = in.readInt();
        contacts_id = in.readInt();
        id = in.readInt();
        delivery_day = in.readInt();
        unit_string = in.readString();
        is_include_delivery_fees = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor. For example, ingredient is the
        // second value both ways, right after the is_answer byte.
        dest.writeByte((byte) (is_answer ? 1 : 0));
        dest.writeString(ingredient);
        dest.writeString(create_time);
        dest.writeByte((byte) (is_include_delivery_fee ? 1 : 0));
        dest.writeString(memo);
        dest.writeString(ask_id);
        dest.writeInt(min_printing_nums);
        dest.writeString(update_time);
        dest.writeInt(unit);
        dest.writeInt(produce_day);
        dest.writeString(sku_price);
        // writeParcelable writes Contact's class name ahead of its own fields so readParcelable
        // can pick the matching CREATOR. The flags are passed through unchanged.
        dest.writeParcelable(contact, flags);
        dest.writeInt(min_order_nums);
        dest.writeInt(contacts_id);
        dest.writeInt(id);
        dest.writeInt(delivery_day);
        dest.writeString(unit_string);
        dest.writeByte((byte) (is_include_delivery_fees ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The platform looks up this public static CREATOR to rebuild Answer objects and arrays.
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };

    /**
     * Contact data nested in an Answer. When its Answer is written, it is parcelled on its own
     * through its own CREATOR.
     */
    public static class Contact implements Parcelable {

        private String qq;
        private String name;
        private String wx;
        private WxQrCode wxQrCode;
        private String tel;

        /**
         * The no-argument constructor lets callers build a contact and fill it in with setters.
         */
        public Contact() {
        }

        /**
         * Reads the four strings qq, name, wx and tel in the order writeToParcel writes them.
         */
        protected Contact(Parcel in) {
            qq = in.readString();
            name = in.readString();
            wx = in.readString();
            tel = in.readString();
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getWx() {
            return wx;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }

        public WxQrCode getWxQrCode() {
            return wxQrCode;
        }

        public void setWxQrCode(WxQrCode wxQrCode) {
            this.wxQrCode = wxQrCode;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        /**
         * The order here (qq, name, wx, tel) must stay in step with the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(qq);
            dest.writeString(name);
            dest.writeString(wx);
            dest.writeString(tel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Contact> CREATOR = new Creator<Contact>() {
            @Override
            public Contact createFromParcel(Parcel in) {
                return new Contact(in);
            }

            @Override
            public Contact[] newArray(int size) {
                return new Contact[size];
            }
        };

        /**
         * Image details for a QR code. It is a plain holder that does not implement Parcelable, so
         * it has no CREATOR or write method of its own.
         */
        public static class WxQrCode {

            private String file_url;
            private String file_name;
            private String file_type;
            private int width;
            private boolean is_cloud_saved;
            private String compress_file_url;
            private String id;
            private int file_size;
            private double ratio;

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

            public boolean isIs_cloud_saved() {
                return is_cloud_saved;
            }

            public void setIs_cloud_saved(boolean is_cloud_saved) {
                this.is_cloud_saved = is_cloud_saved;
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

            public double getRatio() {
                return ratio;
            }

            public void setRatio(double ratio) {
                this.ratio = ratio;
            }
        }
    }
}
