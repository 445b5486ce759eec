/*
 * Holds one delivery record as plain fields, each with a getter and setter, and has no logic or
 * checks.
 */
package com.obnorel.android.model;

public class Delivery {

    private String order_no;
    private String delivery_comp_code;
    private String create_time;
    private String delivery_comp_name;
    /**
     * Typed Object, as are update_time and print_time, so the value is whatever was stored, with
     * no conversion. Callers must check its runtime type before treating it as a time or as text.
     */
    private Object receive_time;
    /**
     * A plain boolean defaulting to false, so an unset value cannot be told apart from an explicit
     * false. Its accessor follows the is-prefix rule, which gives the name isIs_received.
     */
    private boolean is_received;
    private String delivery_time;
    /**
     * DeliveryTrace carries a field of the same name, but nothing here links a trace to its
     * delivery.
     */
    private String delivery_no;
    private boolean is_sample;
    private Object update_time;
    private Object print_time;
    /**
     * Defaults to 0 when never set, as id does. Both are int, unlike the long id in DeliveryTrace.
     */
    private int delivery_comp_id;
    private int id;
    private String address;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getDelivery_comp_code() {
        return delivery_comp_code;
    }

    public void setDelivery_comp_code(String delivery_comp_code) {
        this.delivery_comp_code = delivery_comp_code;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDelivery_comp_name() {
        return delivery_comp_name;
    }

    public void setDelivery_comp_name(String delivery_comp_name) {
        this.delivery_comp_name = delivery_comp_name;
    }

    public Object getReceive_time() {
        return receive_time;
    }

    /**
     * Takes any Object without a type check, so whatever is passed is returned unchanged by the
     * getter.
     */
    public void setReceive_time(Object receive_time) {
        this.receive_time = receive_time;
    }

    public boolean isIs_received() {
        return is_received;
    }

    public void setIs_received(boolean is_received) {
        this.is_received = is_received;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getDelivery_no() {
        return delivery_no;
    }

    public void setDelivery_no(String delivery_no) {
        this.delivery_no = delivery_no;
    }

    public boolean isIs_sample() {
        return is_sample;
    }

    public void setIs_sample(boolean is_sample) {
        this.is_sample = is_sample;
    }

    public Object getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Object update_time) {
        this.update_time = update_time;
    }

    public Object getPrint_time() {
        return print_time;
    }

    public void setPrint_time(Object print_time) {
        this.print_time = print_time;
    }

    public int getDelivery_comp_id() {
        return delivery_comp_id;
    }

    public void setDelivery_comp_id(int delivery_comp_id) {
        this.delivery_comp_id = delivery_comp_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
