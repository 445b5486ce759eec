/*
 * Holds one answer to a reward, with the answerer's name and avatar, its review state, an optional
 * refuse reason and the nested Content. There are no setters and only the implicit constructor, so
 * fields stay at their defaults unless something fills them by reflection. All getters return
 * stored references.
 */
package com.obnorel.android.model;

import java.util.List;

/**
 * 悬赏的回答. reward_state: -1 已拒绝, 0 未处理, 1 已打赏.
 */
public class RewardAnswer {

    private int id;
    private String creator_name;
    private String creator_avatar;
    private String create_time;
    private int reward_state;
    private String refuse_reason;
    private Content content;

    public int getId() {
        return id;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public String getCreator_avatar() {
        return creator_avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getReward_state() {
        return reward_state;
    }

    public String getRefuse_reason() {
        return refuse_reason;
    }

    public Content getContent() {
        return content;
    }

    /**
     * 回答的内容
     */
    public static class Content {

        /**
         * Read-only like the outer class. Its fields hold a text, an image list and two
         * company/contact pairs, numbered 1 and 2.
         */
        private String desc;
        private List<Media> imgs;
        private String company_name1;
        private String contact1;
        private String company_name2;
        private String contact2;

        public String getDesc() {
            return desc;
        }

        /**
         * Returns the stored list itself, which may be null. Changing it changes this Content.
         */
        public List<Media> getImgs() {
            return imgs;
        }

        public String getCompany_name1() {
            return company_name1;
        }

        public String getContact1() {
            return contact1;
        }

        public String getCompany_name2() {
            return company_name2;
        }

        public String getContact2() {
            return contact2;
        }
    }
}
