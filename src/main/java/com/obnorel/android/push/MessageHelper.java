/*
 * Opens the screen for a tapped push message. The JSON payload is parsed with Gson into
 * PushContent, and its content_type chooses the target, taking order_no, ask_id or reward_id from
 * the same payload where the screen needs one. Every content_type checked here is one
 * JPushReceiver also sorts on. URL, which the receiver groups with BJ, has no branch here and
 * opens nothing.
 */
package com.obnorel.android.push;

import android.content.Context;

import com.google.gson.Gson;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.ConsultDetailActivity;
import com.obnorel.android.activity.MyCustomProductListActivity;
import com.obnorel.android.activity.MyInviteCodeActivity;
import com.obnorel.android.activity.OrderDetailActivity;
import com.obnorel.android.activity.reward.RewardDetailActivity;
import com.obnorel.android.model.Reward;
import com.obnorel.android.model.message.PushContent;

public class MessageHelper {

    /**
     * GZLN matches but does nothing, and any unlisted type falls through, so in both cases the
     * call returns without navigating.
     */
    public static void openMessage(Context context, String extra) {
        PushContent pushContent = new Gson().fromJson(extra, PushContent.class);
        String content_type = pushContent.getContent_type();
        // DDFH: 订单发货，查看订单详情
        if ("DDFH".equals(content_type)) {
            // The order number comes straight from the payload, with no check before it is passed
            // on.
            OrderDetailActivity.goOrderDetail(context, pushContent.getOrder_no());
        } else if ("GZLN".equals(content_type)) {
            // GZLN: 工作量

        } else if ("BJ".equals(content_type)) {//消息
            // BJ: 比价
            ConsultDetailActivity.goConsult(context, pushContent.getAsk_id());
        } else if ("RZ".equals(content_type)) {
            // RZ: 认证
            ActivityHelper.goIdAuth(context);
        } else if ("XSZH_SHSB".equals(content_type)
                || "XSZH_SHTG".equals(content_type)
                || "XSZH_BSC".equals(content_type)
                || "XSZH_SCPL".equals(content_type)
                || "XSZH".equals(content_type)) {
            // XSZH_SHSB: 商品替换-审核未通过
            // XSZH_SHTG: 商品替换-审核已通过
            // XSZH_BSC: 比上次-上传新商品价格
            // XSZH_SCPL: 悬赏信息-上传新的评论
            // XSZH: 悬赏找货
            // 以上均查看悬赏详情
            if (pushContent.getReward_id() > 0) {
                // Only a positive reward_id opens the detail screen; reward_id 0 opens nothing. A
                // Reward carrying just the id is what goDetail receives here.
                Reward reward = new Reward();
                reward.setId(pushContent.getReward_id());
                RewardDetailActivity.goDetail(context, reward);
            }
        } else if ("DZSP".equals(content_type)) {
            // DZSP: 定制商品，跳定制商品管理列表
            MyCustomProductListActivity.goMyCustomProductList(context);
        } else if ("DZSPYQM".equals(content_type)
                || "DZSPYQM_BUY".equals(content_type)) {
            // DZSPYQM / DZSPYQM_BUY: 邀请码，跳到我的邀请码详情
            MyInviteCodeActivity.goMyInviteCode(context);
        }
    }

}
