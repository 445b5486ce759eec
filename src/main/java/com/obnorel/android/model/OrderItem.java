/*
 * Represents one entry of an order, the element type of Order's item list, and can travel between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel list the same
 * twenty-four fields in the same order, and CREATOR routes unparcelling to that constructor. The
 * four Object-typed fields and the back reference to Order are not parcelled, so they arrive as
 * null after a round trip. toProduct turns the entry into a minimal Product built from its SKU id,
 * code and thumbnail.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderItem implements Parcelable{
  /**
   * Named unit codes spaced by 10; no other unit values are defined in this class.
   */
  public static final int UNIT_KG = 20;
  public static final int UNIT_YARD = 30;
  public static final int UNIT_METER = 40;

  private String order_no;//string	订单号
  private String fid;
  /**
   * Prices here are double, while Order keeps its amounts as float, so arithmetic mixing the two
   * widens the float side to double.
   */
  private double real_unit_price;//numeric	实价
  private String create_time;//date	创建时间
  private int maturity;//numeric	成熟度
  private int buy_unit;//numeric	购买单位
  /**
   * Typed Object, like return_id, refund_id and update_time, so callers must check the runtime
   * type; none of these four fields is written to a parcel.
   */
  private Object delivery_id;//	delivery_id
  private Object return_id;//	return_id
  private String sku_id;//string
  private double real_price;//numeric	实付
  private long buyer_id;//long	买家id
  private Object refund_id;//	退单id
  private String sku_thumb;//string	sku封面
  private boolean is_give;//	is_give
  private Object update_time;//	update_time
  private int _v;//integer	版本
  private double sku_price;//numeric	sku金额
  private boolean is_comment;//	是否评论
  private String sku_name;//string	sku货品名称
  private int id;//id
  private String sku_code;//string	sku编码
  private int delivery_status;//	物流状态
  /**
   * Reference back to an Order; it is not parcelled, so it is null after unparcelling.
   */
  private Order order;
  /**
   * The three localMemo strings and localBuyType are parcelled at the end of the stream, after
   * memo.
   */
  private String localMemo;
  private String localMemo1;
  private String localMemo2;

  private int localBuyType;
  private String memo;
  /**
   * A float, so a fractional quantity such as 2.5 fits. In the parcel stream it sits between
   * is_give and _v rather than at its declared position.
   */
  private float buy_nums;

  /**
   * Leaves every field at its Java default, ready to be filled through setters.
   */
  public OrderItem() {
  }

  /**
   * Reads values in exactly the order writeToParcel writes them. A new field needs a read and a
   * write at the same position in both methods, or every later value is read from the wrong bytes.
   */
  protected OrderItem(Parcel in) {
    order_no = in.readString();
    fid = in.readString();
    real_unit_price = in.readDouble();
    create_time = in.readString();
    maturity = in.readInt();
    buy_unit = in.readInt();
    sku_id = in.readString();
    real_price = in.readDouble();
    buyer_id = in.readLong();
    sku_thumb = in.readString();
    is_give = in.readByte() != 0;
    buy_nums = in.readFloat();
    _v = in.readInt();
    sku_price = in.readDouble();
    is_comment = in.readByte() != 0;
    sku_name = in.readString();
    id = in.readInt();
    sku_code = in.readString();
    delivery_status = in.readInt();
    memo = in.readString();
    localBuyType = in.readInt();
    localMemo = in.readString();
    localMemo1 = in.readString();
    localMemo2 = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(order_no);
    dest.writeString(fid);
    dest.writeDouble(real_unit_price);
    dest.writeString(create_time);
    dest.writeInt(maturity);
    dest.writeInt(buy_unit);
    dest.writeString(sku_id);
    dest.writeDouble(real_price);
    dest.writeLong(buyer_id);
    dest.writeString(sku_thumb);
    dest.writeByte((byte) (is_give ? 1 : 0));
    dest.writeFloat(buy_nums);
    dest.writeInt(_v);
    dest.writeDouble(sku_price);
    dest.writeByte((byte) (is_comment ? 1 : 0));
    dest.writeString(sku_name);
    dest.writeInt(id);
    dest.writeString(sku_code);
    dest.writeInt(delivery_status);
    dest.writeString(memo);
    dest.writeInt(localBuyType);
    dest.writeString(localMemo);
    dest.writeString(localMemo1);
    dest.writeString(localMemo2);
  }

  @Override
  public int describeContents() {
    // 0 declares that the parcel holds no file descriptors or other special objects.
    return 0;
  }

  /**
   * Android finds this field by the name CREATOR, so its name and its public static final
   * modifiers must not change.
   */
  public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
    @Override
    public OrderItem createFromParcel(Parcel in) {
      return new OrderItem(in);
    }

    @Override
    public OrderItem[] newArray(int size) {
      return new OrderItem[size];
    }
  };

  public String getOrder_no() {
    return order_no;
  }

  public void setOrder_no(String order_no) {
    this.order_no = order_no;
  }

  public String getFid() {
    return fid;
  }

  public void setFid(String fid) {
    this.fid = fid;
  }

  public double getReal_unit_price() {
    return real_unit_price;
  }

  public void setReal_unit_price(double real_unit_price) {
    this.real_unit_price = real_unit_price;
  }

  public String getCreate_time() {
    return create_time;
  }

  public void setCreate_time(String create_time) {
    this.create_time = create_time;
  }

  public int getMaturity() {
    return maturity;
  }

  public void setMaturity(int maturity) {
    this.maturity = maturity;
  }

  public int getBuy_unit() {
    return buy_unit;
  }

  public void setBuy_unit(int buy_unit) {
    this.buy_unit = buy_unit;
  }

  public Object getDelivery_id() {
    return delivery_id;
  }

  public void setDelivery_id(Object delivery_id) {
    this.delivery_id = delivery_id;
  }

  public Object getReturn_id() {
    return return_id;
  }

  public void setReturn_id(Object return_id) {
    this.return_id = return_id;
  }

  public String getSku_id() {
    return sku_id;
  }

  public void setSku_id(String sku_id) {
    this.sku_id = sku_id;
  }

  public double getReal_price() {
    return real_price;
  }

  public void setReal_price(double real_price) {
    this.real_price = real_price;
  }

  public long getBuyer_id() {
    return buyer_id;
  }

  public void setBuyer_id(long buyer_id) {
    this.buyer_id = buyer_id;
  }

  public Object getRefund_id() {
    return refund_id;
  }

  public void setRefund_id(Object refund_id) {
    this.refund_id = refund_id;
  }

  public String getSku_thumb() {
    return sku_thumb;
  }

  public void setSku_thumb(String sku_thumb) {
    this.sku_thumb = sku_thumb;
  }

  public boolean isIs_give() {
    return is_give;
  }

  public void setIs_give(boolean is_give) {
    this.is_give = is_give;
  }

  public Object getUpdate_time() {
    return update_time;
  }

  public void setUpdate_time(Object update_time) {
    this.update_time = update_time;
  }

  public int get_v() {
    return _v;
  }

  public void set_v(int version) {
    this._v = version;
  }

  public double getSku_price() {
    return sku_price;
  }

  public void setSku_price(double sku_price) {
    this.sku_price = sku_price;
  }

  public boolean isIs_comment() {
    return is_comment;
  }

  public void setIs_comment(boolean is_comment) {
    this.is_comment = is_comment;
  }

  public String getSku_name() {
    return sku_name;
  }

  public void setSku_name(String sku_name) {
    this.sku_name = sku_name;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getSku_code() {
    return sku_code;
  }

  public void setSku_code(String sku_code) {
    this.sku_code = sku_code;
  }

  public int getDelivery_status() {
    return delivery_status;
  }

  public void setDelivery_status(int delivery_status) {
    this.delivery_status = delivery_status;
  }

  public Order getOrder() {
    return order;
  }

  public void setOrder(Order order) {
    this.order = order;
  }

  public String getLocalMemo2() {
    return localMemo2;
  }

  public void setLocalMemo2(String localMemo2) {
    this.localMemo2 = localMemo2;
  }

  public String getLocalMemo() {
    return localMemo;
  }

  public void setLocalMemo(String localMemo) {
    this.localMemo = localMemo;
  }

  public String getLocalMemo1() {
    return localMemo1;
  }

  public void setLocalMemo1(String localMemo1) {
    this.localMemo1 = localMemo1;
  }

  /**
   * Builds a new Product on each call from three values: sku_id becomes the id, sku_code becomes
   * the code, and sku_thumb becomes the compressed file url of a single Media in a one-element
   * list. No price, name or quantity is passed to the Product. A null sku_thumb still produces one
   * Media, with a null url.
   */
  public Product toProduct() {
    Product product = new Product();
    product.setId(sku_id);
    product.setObnorel_code(sku_code);
    List<Media> medias = new ArrayList<>();
    Media media = new Media();
    media.setCompress_file_url(sku_thumb);
    medias.add(media);
    product.setMedias(medias);
    return product;
  }

  public float getBuy_nums() {
    return buy_nums;
  }

  public void setBuy_nums(float buy_nums) {
    this.buy_nums = buy_nums;
  }

  public int getLocalBuyType() {
    return localBuyType;
  }

  public void setLocalBuyType(int localBuyType) {
    this.localBuyType = localBuyType;
  }

  public String getMemo() {
    return memo;
  }

  public void setMemo(String memo) {
    this.memo = memo;
  }

}
