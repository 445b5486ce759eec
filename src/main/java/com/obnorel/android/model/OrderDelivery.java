/*
 * Describes one shipment belonging to an order and can be passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel handle the same nine fields in the same
 * order, and CREATOR routes the platform's unparcelling to that constructor. The three
 * Object-typed time fields are not written, so a copy rebuilt from a parcel has them as null.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDelivery implements Parcelable {
  private String order_no;//string	订单号
  /**
   * Typed Object, as are receive_time and print_time, so callers must check the runtime type
   * before using the value.
   */
  private Object update_time;//	update_time
  private String create_time;//	create_time
  private String delivery_comp_name;//string	物流公司
  private Object receive_time;//	receive_time
  private Object print_time;//print_time
  private int delivery_comp_id;//integer	物流公司id
  private boolean is_received;//	is_received
  private long id;//id
  private String delivery_time;//delivery_time
  private String delivery_no;//string	物流单号
  private boolean is_sample;//	样品快递

  /**
   * Leaves every field at its Java default, ready to be filled through setters.
   */
  public OrderDelivery() {
  }

  /**
   * Reads values in exactly the order writeToParcel writes them. Moving or adding a read without
   * the matching write shifts every later value; for example, an int would be read where a string
   * was written.
   */
  protected OrderDelivery(Parcel in) {
    order_no = in.readString();
    create_time = in.readString();
    delivery_comp_name = in.readString();
    delivery_comp_id = in.readInt();
    // A boolean travels as one byte. Any nonzero byte reads as true, and writeToParcel only ever
    // writes 1 or 0.
    is_received = in.readByte() != 0;
    id = in.readLong();
    delivery_time = in.readString();
    delivery_no = in.readString();
    is_sample = in.readByte() != 0;
  }

  /**
   * Android looks up this field by the name CREATOR to rebuild instances, so it must stay public,
   * static, final and named exactly this.
   */
  public static final Creator<OrderDelivery> CREATOR = new Creator<OrderDelivery>() {
    @Override
    public OrderDelivery createFromParcel(Parcel in) {
      return new OrderDelivery(in);
    }

    @Override
    public OrderDelivery[] newArray(int size) {
      // Returns an array of the requested size with every slot null.
      return new OrderDelivery[size];
    }
  };

  public String getOrder_no() {
    return order_no;
  }

  public void setOrder_no(String order_no) {
    this.order_no = order_no;
  }

  public Object getUpdate_time() {
    return update_time;
  }

  public void setUpdate_time(Object update_time) {
    this.update_time = update_time;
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

  public void setReceive_time(Object receive_time) {
    this.receive_time = receive_time;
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

  public boolean isIs_received() {
    return is_received;
  }

  public void setIs_received(boolean is_received) {
    this.is_received = is_received;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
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

  @Override
  public int describeContents() {
    // 0 declares that the parcel holds no special objects such as file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(order_no);
    dest.writeString(create_time);
    dest.writeString(delivery_comp_name);
    dest.writeInt(delivery_comp_id);
    dest.writeByte((byte) (is_received ? 1 : 0));
    dest.writeLong(id);
    dest.writeString(delivery_time);
    dest.writeString(delivery_no);
    dest.writeByte((byte) (is_sample ? 1 : 0));
  }
}
