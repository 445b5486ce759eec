/*
 * A mutable bean for a price band: two int bounds, from and to, each with its own boolean flag,
 * plus a float price, a show flag and an int priceType. Nothing here checks that from is at most
 * to, reads the flags, or ties the price to the bounds; every field starts at 0 or false.
 */
package com.obnorel.android.model;

public class PriceRange {
  private boolean show;
  private boolean from_eq;
  private boolean to_eq;
  private float price;
  private int from;
  private int to;
  private int priceType;

  public boolean isShow() {
    return show;
  }

  public void setShow(boolean show) {
    this.show = show;
  }

  public boolean isFrom_eq() {
    return from_eq;
  }

  public void setFrom_eq(boolean from_eq) {
    this.from_eq = from_eq;
  }

  public boolean isTo_eq() {
    return to_eq;
  }

  public void setTo_eq(boolean to_eq) {
    this.to_eq = to_eq;
  }

  public float getPrice() {
    return price;
  }

  public void setPrice(float price) {
    this.price = price;
  }

  public int getFrom() {
    return from;
  }

  public void setFrom(int from) {
    this.from = from;
  }

  public int getTo() {
    return to;
  }

  public void setTo(int to) {
    this.to = to;
  }

  public int getPriceType() {
    return priceType;
  }

  public void setPriceType(int priceType) {
    this.priceType = priceType;
  }
}
