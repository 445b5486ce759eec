/*
 * Holds one invoice profile as plain fields with accessors, plus int constants for invoice type,
 * header and content choices.
 */
package com.obnorel.android.model;

public class Invoice {

    //发票类型
    public static final int TYPE_NORMAL = 10;
    /**
     * Each choice has two constants. All six values, 10 through 60, differ, so a value meant for
     * one choice can never equal a constant of another choice.
     */
    public static final int TYPE_INCREASE = 20;
    //发票抬头
    public static final int HEADER_PERSONAL = 30;
    /**
     * The header pair. Setters in this class accept any int and never check a value against these
     * constants.
     */
    public static final int HEADER_UNIT = 40;
    //发票内容
    public static final int CONTENT_DETAIL = 50;
    /**
     * The content pair. An int field left unset holds 0, which matches none of the six constants.
     */
    public static final int CONTENT_CATEGORY = 60;


    private String create_time;
    private String regist_address;
    private String title;
    /**
     * Set through setInvoice_content_type with any int; nothing here limits it to the constants
     * above.
     */
    private int invoice_content_type;
    private String tax_id;
    private String update_time;
    /**
     * A long while id is an int, so the two ids cannot be mixed without a cast.
     */
    private long user_id;
    private String regist_bank;
    private int invoice_type;
    private String regist_tel;
    private int id;
    private int invoice_header;
    private String bank_account;
    private String receiver_email;
    private String receiver_tel;
    private int invoiceType;
    private int invoiceHeader;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getRegist_address() {
        return regist_address;
    }

    public void setRegist_address(String regist_address) {
        this.regist_address = regist_address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getInvoice_content_type() {
        return invoice_content_type;
    }

    public void setInvoice_content_type(int invoice_content_type) {
        this.invoice_content_type = invoice_content_type;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getRegist_bank() {
        return regist_bank;
    }

    public void setRegist_bank(String regist_bank) {
        this.regist_bank = regist_bank;
    }

    public int getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(int invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getRegist_tel() {
        return regist_tel;
    }

    public void setRegist_tel(String regist_tel) {
        this.regist_tel = regist_tel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInvoice_header() {
        return invoice_header;
    }

    public void setInvoice_header(int invoice_header) {
        this.invoice_header = invoice_header;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getReceiver_email() {
        return receiver_email;
    }

    public void setReceiver_email(String receiver_email) {
        this.receiver_email = receiver_email;
    }

    public String getReceiver_tel() {
        return receiver_tel;
    }

    public void setReceiver_tel(String receiver_tel) {
        this.receiver_tel = receiver_tel;
    }
}
