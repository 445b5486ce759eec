/*
 * Holds three strings describing a cash account: the account, the bank and the name. Each has a
 * plain getter and setter with no checks, so any of them may be null.
 */
package com.obnorel.android.model;

public class PayAccount {

  private String cash_account;
  private String cash_bank;
  private String cash_name;

  public String getCash_account() {
    return cash_account;
  }

  public void setCash_account(String cash_account) {
    this.cash_account = cash_account;
  }

  public String getCash_bank() {
    return cash_bank;
  }

  public void setCash_bank(String cash_bank) {
    this.cash_bank = cash_bank;
  }

  public String getCash_name() {
    return cash_name;
  }

  public void setCash_name(String cash_name) {
    this.cash_name = cash_name;
  }
}
