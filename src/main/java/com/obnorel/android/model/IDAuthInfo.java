/*
 * Read-only verification record. It holds the review state, the submitted name, phone, position
 * and company, a license image as a Media, the submission and review times, the reject reason, and
 * the is_user_white flag.
 */
package com.obnorel.android.model;

/**
 * 实名/设计师认证信息. state: 0 待审核 (未提交 when create_time is empty), 1 通过, -1 未通过.
 */
public class IDAuthInfo {

    /**
     * state alone cannot tell 待审核 from 未提交, because both use 0. Callers must also check whether
     * create_time is empty.
     */
    private int state;
    private String realname;
    private String tel;
    private String position;
    private String company;
    private Media license_img;
    private String create_time;
    private String send_review_time;
    /**
     * Only read through its getter, because the class has no setters.
     */
    private String reject_reason;
    private boolean is_user_white;

    public int getState() {
        return state;
    }

    public String getRealname() {
        return realname;
    }

    public String getTel() {
        return tel;
    }

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }

    public Media getLicense_img() {
        return license_img;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getSend_review_time() {
        return send_review_time;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public boolean isIs_user_white() {
        return is_user_white;
    }
}
