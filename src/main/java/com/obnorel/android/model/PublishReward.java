/*
 * Holds one reward posting as mutable fields with a getter and setter each; nothing here checks or
 * converts the values.
 */
package com.obnorel.android.model;

public class PublishReward {

    /**
     * imgs is a single string, and deadlineTime below is also kept as a raw string that nothing
     * here parses.
     */
    private String imgs;
    private int id;
    private String require;
    /**
     * requireNums is a float paired with an int requireUnit; the two are stored separately and
     * neither changes the other.
     */
    private float requireNums;
    private int requireUnit;
    private String rewardCondition;
    /**
     * rewardMoney is a double, so amounts are held as binary floating point rather than exact
     * decimals.
     */
    private double rewardMoney;
    /**
     * Numbers read as zero and strings as null until they are set.
     */
    private int maxMember;
    private String deadlineTime;

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRequire() {
        return require;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public float getRequireNums() {
        return requireNums;
    }

    public void setRequireNums(float requireNums) {
        this.requireNums = requireNums;
    }

    public int getRequireUnit() {
        return requireUnit;
    }

    public void setRequireUnit(int requireUnit) {
        this.requireUnit = requireUnit;
    }

    public String getRewardCondition() {
        return rewardCondition;
    }

    public void setRewardCondition(String rewardCondition) {
        this.rewardCondition = rewardCondition;
    }

    public double getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public int getMaxMember() {
        return maxMember;
    }

    public void setMaxMember(int maxMember) {
        this.maxMember = maxMember;
    }

    public String getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(String deadlineTime) {
        this.deadlineTime = deadlineTime;
    }
}
