/*
 * Holds one trace entry of a delivery as plain fields with getters and setters and no logic.
 */
package com.obnorel.android.model;

public class DeliveryTrace {

    /**
     * A long that defaults to 0 when unset, unlike the int id used by Delivery.
     */
    private long id;
    private String shipper_code;
    private String create_time;
    /**
     * Kept as text beside create_time; neither time is parsed, compared or ordered here.
     */
    private String accept_time;
    private String delivery_no;
    private String accept_station;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShipper_code() {
        return shipper_code;
    }

    public void setShipper_code(String shipper_code) {
        this.shipper_code = shipper_code;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAccept_time() {
        return accept_time;
    }

    public void setAccept_time(String accept_time) {
        this.accept_time = accept_time;
    }

    public String getDelivery_no() {
        return delivery_no;
    }

    public void setDelivery_no(String delivery_no) {
        this.delivery_no = delivery_no;
    }

    public String getAccept_station() {
        return accept_station;
    }

    public void setAccept_station(String accept_station) {
        this.accept_station = accept_station;
    }
}
