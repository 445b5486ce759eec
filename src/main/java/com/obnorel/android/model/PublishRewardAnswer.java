/*
 * Holds one answer to a reward as mutable fields with plain getters and setters and no logic of
 * its own.
 */
package com.obnorel.android.model;

public class PublishRewardAnswer {
    /**
     * rewardId and toCommentId are ints that read as zero until set, so a zero cannot be told
     * apart from an unset id.
     */
    private int rewardId;
    private String useragentSrc;
    /**
     * imgIds holds all image ids in one string, and nothing here splits or checks it.
     */
    private String imgIds;
    private String desc;
    /**
     * The two company and contact pairs are four independent fields; setting companyName1 neither
     * requires nor touches contact1 or the second pair.
     */
    private String companyName1;
    private String contact1;
    private String companyName2;
    private String contact2;
    private int toCommentId;

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public String getUseragentSrc() {
        return useragentSrc;
    }

    public void setUseragentSrc(String useragentSrc) {
        this.useragentSrc = useragentSrc;
    }

    public String getImgIds() {
        return imgIds;
    }

    public void setImgIds(String imgIds) {
        this.imgIds = imgIds;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCompanyName1() {
        return companyName1;
    }

    public void setCompanyName1(String companyName1) {
        this.companyName1 = companyName1;
    }

    public String getContact1() {
        return contact1;
    }

    public void setContact1(String contact1) {
        this.contact1 = contact1;
    }

    public String getCompanyName2() {
        return companyName2;
    }

    public void setCompanyName2(String companyName2) {
        this.companyName2 = companyName2;
    }

    public String getContact2() {
        return contact2;
    }

    public void setContact2(String contact2) {
        this.contact2 = contact2;
    }

    public int getToCommentId() {
        return toCommentId;
    }

    public void setToCommentId(int toCommentId) {
        this.toCommentId = toCommentId;
    }
}
