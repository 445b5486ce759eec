/*
 * Confirms a submitted reward and offers to share it or open its detail page. The Reward comes in
 * as a parcelable extra through goResult and is read once in init. The share button needs a
 * signed-in user, four non-empty share fields and at least one image. Both the right toolbar
 * button and the detail button open RewardDetailActivity and then finish this screen.
 */
package com.obnorel.android.activity.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.model.Reward;
import com.umeng.socialize.bean.SHARE_MEDIA;

import comm.leiliang.android.share.ShareHelper;

/**
 * 提交结果
 */
public class PublishRewardResultActivity extends MBaseActivity {

    private static final String KEY_DATA = "key_data";

    /**
     * The Reward travels as a parcelable extra under KEY_DATA and is read back with
     * getParcelableExtra in init.
     */
    public static void goResult(Context context, Reward data) {
        Intent intent = new Intent(context, PublishRewardResultActivity.class);
        intent.putExtra(PublishRewardResultActivity.KEY_DATA, data);
        context.startActivity(intent);
    }

    /**
     * 传递数据
     */
    private Reward mReward;

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_title_with_right_text;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_reward_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("");
        setActionBarRight("完成");
        mReward = getIntent().getParcelableExtra(KEY_DATA);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickShare();
            }
        });
        findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDetail();
            }
        });
    }

    /**
     * Finishing after opening the detail page takes this result screen off the back stack, so
     * going back from the detail page does not return here.
     */
    @Override
    protected void onActionRightClick(View v) {
        super.onActionRightClick(v);
        RewardDetailActivity.goDetail(this, mReward);
        finish();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    public void clickShare() {

        // Without an access token the user is sent to sign-in with -1 and the share stops there.
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }

        // If any of the four text fields is empty, the method returns silently without any
        // message.
        if (TextUtils.isEmpty(mReward.getShare_url())
            || TextUtils.isEmpty(mReward.getShare_title())
            || TextUtils.isEmpty(mReward.getShare_desc())
            || TextUtils.isEmpty(mReward.getRequire())
            ) {
            return;
        }
        // A share happens only when the reward has at least one image, and the first image's
        // compressed file URL is passed to ShareHelper.
        if (mReward.getImgs() != null && mReward.getImgs().size() > 0) {
            new ShareHelper(this,
                    mReward.getShare_title(),
                    mReward.getShare_url(),
                    mReward.getShare_desc(),
                    mReward.getImgs().get(0).getCompress_file_url(),
                    new ShareHelper.OnShareCallBack() {
                        @Override
                        public void onShareStart() {

                        }

                        @Override
                        public void onShareImage(SHARE_MEDIA shareMedia) {

                        }

                        @Override
                        public void onShareGoodsImage(SHARE_MEDIA shareMedia) {

                        }

                        @Override
                        public void onShareSuccess() {

                        }
                    }).shareReward();
        }
    }


    void clickDetail() {
        RewardDetailActivity.goDetail(this, mReward);
        finish();
    }

}
