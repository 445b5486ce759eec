/*
 * Carries the fields of one pushed message: a content type code and a message type code, both kept
 * as strings, plus fields that only some message kinds fill, such as the followed user id, order
 * number, ask id and url. A second group holds an invitation reward notice: title, image, reward
 * id and the template texts for the requirement and the body. Every member is a plain getter or
 * setter, with no checks or conversion.
 */
package com.obnorel.android.model.message;

public class PushContent {
    /**
     * 消息类型
     1.系统消息
     2.推送消息
     */
    private String content_type;
    /**
     * 消息类型
     1.冒泡
     2.群聊
     3.私聊
     4.关注
     5.关闭关注
     6.开启/关闭限制陌生人
     7.关闭/开启发现
     8.订单
     9.系统通知
     10.修改当前用户信息
     11.保持红点
     12.取消红点
     */
    private String message_type;
    // 除了冒泡消息以外的消息
    private String content;

    /**
     * 如果消息类型是 4，并且使用场景为开启关注和取消关注的话，传改变关注的用户Id
     */
    private String follo_user_id;

    //订单状态 13开启/关闭订单推送,
    private String order_no;

    //系统通知 为红点
    private String ask_id;

    //漂流瓶的url
    private String url;

    //用户通过和拉黑当前用户 用于login界面显示通知
    private boolean  is_pass;

    /**
     * The codes come back as String, so they compare with equals against values like "1", not with
     * == or as ints.
     */
    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFollo_user_id() {
        return follo_user_id;
    }

    public void setFollo_user_id(String follo_user_id) {
        this.follo_user_id = follo_user_id;
    }


    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(String ask_id) {
        this.ask_id = ask_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Primitive boolean, so it reads false when the payload never set it.
     */
    public boolean isIs_pass() {
        return is_pass;
    }

    public void setIs_pass(boolean is_pass) {
        this.is_pass = is_pass;
    }

    /**
     * 邀消息盒子
     */

    private String title;
    //消息id
    private int reward_id;
    //头像
    private String img;

    //标题:单笔金额满足{0}，获得{1}积分
    private String reward_require;

    //{0}，1:单笔金额类型，2:累计金额类型
    private String reward_condition;

    //正文 您的邀请有效，已获得{}积分，可在【我的 - 乐积分】中查看。
    private String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Primitive int, so it reads 0 when never set rather than null.
     */
    public int getReward_id() {
        return reward_id;
    }

    public void setReward_id(int reward_id) {
        this.reward_id = reward_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returned exactly as stored; the {0} and {1} placeholders are not filled in anywhere in this
     * class.
     */
    public String getReward_require() {
        return reward_require;
    }

    public void setReward_require(String reward_require) {
        this.reward_require = reward_require;
    }

    public String getReward_condition() {
        return reward_condition;
    }

    public void setReward_condition(String reward_condition) {
        this.reward_condition = reward_condition;
    }

    /**
     * Also returned raw, with its {} slot left unfilled here.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
