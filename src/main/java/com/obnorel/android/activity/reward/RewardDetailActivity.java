/*
 * Shows one reward with its answers as a paged list, the reward itself drawn in a list header and
 * a bottom action bar. Each first-page load also asks the presenter for the reward, and
 * executeOnLoadDetail redraws the header and picks which buttons to show from the viewer's role
 * and the reward state. Button clicks and adapter callbacks go to the presenter, which calls back
 * through the execute* methods. Payment of the bounty runs either through Alipay on a worker
 * thread, reported back via mHandler, or through WeChat, reported back as EventBus events. Every
 * success then reloads the reward and its answers.
 */
package com.obnorel.android.activity.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.view.ChoosePayTypeDialog;
import com.obnorel.android.activity.view.ImagePreviewDialog;
import com.obnorel.android.adapter.RewardAnswerListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.base.BaseListClientActivity;
import com.obnorel.android.event.WXPayErrorEvent;
import com.obnorel.android.event.WXPaySuccessEvent;
import com.obnorel.android.model.Reward;
import com.obnorel.android.model.RewardAnswer;
import com.obnorel.android.model.alipay.PayResult;
import com.obnorel.android.mvp.reward.RewardDetailPresenter;
import com.obnorel.android.mvp.reward.RewardDetailPresenterImpl;
import com.obnorel.android.mvp.reward.RewardDetailView;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.utils.WXUtils;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.utils.DateUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import comm.leiliang.android.share.ShareHelper;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * 悬赏详情: the reward in the list header and its answers as the list. The asker can pay an
 * unpaid bounty, delete the reward, and accept or reject answers; anyone else can favourite,
 * share and answer it.
 */
public class RewardDetailActivity extends BaseListClientActivity<GetBaseListResult<RewardAnswer>, GetBaseListResultClientResponse<GetBaseListResult<RewardAnswer>>, RewardDetailView, RewardDetailPresenter>
        implements RewardDetailView, RewardAnswerListAdapter.OnAnswerCallback {

    /**
     * Intent extra that carries the Parcelable Reward handed to goDetail.
     */
    private static final String KEY_DATA = "key_data";
    /**
     * Both request codes lead to the same refresh in onActivityResult when the opened screen
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE_REFUSE = 1;
    private static final int REQUEST_CODE_ANSWER = 2;
    /**
     * Message code the Alipay worker thread uses when posting to mHandler. It only has to be
     * unique among that handler's messages, so sharing the value of REQUEST_CODE_REFUSE does not
     * matter.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Starts as the copy from the intent and is replaced by every detail load, so click handlers
     * always read the latest server copy; it is null if the activity was started without the
     * extra.
     */
    private Reward mReward;
    /**
     * Fixed for the activity's life and used for every request; it is -1 when no reward was
     * passed.
     */
    private int mRewardId;

    /**
     * Header views are bound in initListView, bottom-bar views in init; all are filled by
     * executeOnLoadDetail.
     */
    ImageView mIvAvatar;
    TextView mTvName;
    TextView mTvTime;
    TextView mTvStatus;
    TextView mTvContent;
    ImageView mIvImage;
    TextView mTvPrice;
    TextView mTvNumber;
    TextView mTvViewCount;
    TextView mTvAnswerCount;
    TextView mTvFavorite;
    TextView mTvShare;
    TextView mTvDelete;
    TextView mTvPay;
    TextView mTvAnswer;

    /**
     * Only the id is needed to load the detail; the rest of the reward is shown until the fresh
     * one arrives.
     */
    public static void goDetail(Context context, Reward reward) {
        Intent intent = new Intent(context, RewardDetailActivity.class);
        intent.putExtra(KEY_DATA, reward);
        // A non-Activity context has no task to start into, so Android requires NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_reward_detail;
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        return new RewardAnswerListAdapter(this);
    }

    @Override
    public RewardDetailPresenter createPresenter() {
        return new RewardDetailPresenterImpl();
    }

    @Override
    protected void initListView(ListView listView) {
        super.initListView(listView);
        // The header is added with isSelectable false, so tapping it is not a list item click.
        View header = inflateView(R.layout.list_cell_reward_detail_header);
        mIvAvatar = (ImageView) header.findViewById(R.id.iv_avatar);
        mTvName = (TextView) header.findViewById(R.id.tv_name);
        mTvTime = (TextView) header.findViewById(R.id.tv_time);
        mTvStatus = (TextView) header.findViewById(R.id.tv_status);
        mTvContent = (TextView) header.findViewById(R.id.tv_content);
        mIvImage = (ImageView) header.findViewById(R.id.iv_image);
        mTvPrice = (TextView) header.findViewById(R.id.tv_price);
        mTvNumber = (TextView) header.findViewById(R.id.tv_number);
        mTvViewCount = (TextView) header.findViewById(R.id.tv_view_count);
        mTvAnswerCount = (TextView) header.findViewById(R.id.tv_answer_count);
        listView.addHeaderView(header, null, false);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The id must be known before super.init starts the first load.
        mReward = getIntent().getParcelableExtra(KEY_DATA);
        mRewardId = mReward != null ? mReward.getId() : -1;
        // The bottom-bar views are looked up before super.init so they exist before any load can
        // call back into executeOnLoadDetail.
        mTvFavorite = (TextView) findViewById(R.id.tv_favorite);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mTvAnswer = (TextView) findViewById(R.id.tv_answer);
        super.init(savedInstanceState);
        setActionBarTitle("悬赏详情");

        mTvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFavorite();
            }
        });
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShare();
            }
        });
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDelete();
            }
        });
        mTvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPay();
            }
        });
        mTvAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAnswer();
            }
        });
        // The bar stays hidden until executeOnLoadDetail has chosen each button for the viewer and
        // state, so the partial intent copy never decides which actions appear.
        findViewById(R.id.ly_bottom).setVisibility(View.GONE);
    }

    /**
     * The reward itself is reloaded with the first page, so a pull-to-refresh updates both.
     */
    @Override
    protected void requestData(int page, boolean isRefresh, boolean isCache) {
        super.requestData(page, isRefresh, isCache);
        // Page 1 (or below) means a first load or a refresh; loading page 2 fetches only more
        // answers and leaves the header as it is.
        if (page <= 1) {
            presenter.requestDetail(mRewardId);
        }
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetBaseListResult<RewardAnswer>>> getRequestObservable(ApiService apiService, int page, int pageSize) {
        return apiService.getRewardAnswerList(mRewardId, page, pageSize);
    }

    @Override
    public String getListEmpty() {
        return "暂无回复~";
    }

    /**
     * An answer-less reward keeps its header: the list is only emptied, not replaced by the empty
     * page.
     */
    @Override
    public void showEmpty(String strTip) {
        // The adapter is cleared and marked as holding less than one page, so no load-more footer
        // appears under an empty answer list.
        getAdapter().clear();
        getAdapter().setState(RecyclerBaseAdapter.STATE_LESS_ONE_PAGE);
        getAdapter().notifyDataSetChanged();
        showContent();
    }

    /**
     * False whenever the reward or its asker is missing, which hides every asker-only action.
     */
    private boolean isAsker() {
        return mReward != null && mReward.getAsker() != null && mReward.getAsker().getId().equals(Application.getUID());
    }

    @Override
    public void executeOnLoadDetail(Reward reward) {
        // The adapter gets the same reward so its rows can see the current reward.
        mReward = reward;
        ((RewardAnswerListAdapter) getAdapter()).setReward(reward);
        if (reward.getAsker() != null) {
            ImageDisplay.displayAvatar(mIvAvatar, reward.getAsker().getAvatar());
            mTvName.setText(reward.getAsker().getNickname());
        }
        mTvTime.setText(DateUtil.getFormatTime(reward.getCreate_time()));
        mTvContent.setText(reward.getRequire());
        mTvPrice.setText(PriceUtils.getFormatPriceWithPrefix(reward.getReward_money()));
        // Remaining slots are max minus answered, e.g. 5 and 3 give "剩余名额2人"; clickAnswer uses the
        // same difference to block answering.
        mTvNumber.setText("(剩余名额" + (reward.getMax_member() - reward.getAnswer_member()) + "人)");
        mTvViewCount.setText("浏览量:" + reward.getView_count());
        mTvAnswerCount.setText("回复(" + reward.getAnswer_member() + ")");
        // Only the first image is shown, but the preview gets the whole list opened at index 0;
        // the listener reads mReward when tapped, so it uses the latest load.
        if (reward.getImgs() != null && reward.getImgs().size() > 0) {
            ImageDisplay.display(mIvImage, reward.getImgs().get(0).getCompress_file_url());
            mIvImage.setVisibility(View.VISIBLE);
            mIvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ImagePreviewDialog(v.getContext(), v, mReward.getImgs(), 0).show();
                }
            });
        } else {
            mIvImage.setVisibility(View.GONE);
        }

        // Unknown state codes leave the status empty rather than keeping an older label.
        switch (reward.getState()) {
            case 10:
                mTvStatus.setText("待托管赏金");
                break;
            case 20:
                mTvStatus.setText("审核失败");
                break;
            case 30:
                mTvStatus.setText("展示中");
                break;
            case 40:
                mTvStatus.setText("待打赏");
                break;
            case 50:
                mTvStatus.setText("已打赏");
                break;
            default:
                mTvStatus.setText("");
                break;
        }

        // For example, an asker viewing state 10 sees pay and delete but not favorite, answer or
        // share; another user viewing state 40 sees favorite, answer and share.
        boolean asker = isAsker();
        mTvFavorite.setVisibility(asker ? View.GONE : View.VISIBLE);
        mTvFavorite.setText(reward.isIs_fav() ? "已收藏" : "收藏");
        mTvAnswer.setVisibility(!asker && (reward.getState() == 30 || reward.getState() == 40) ? View.VISIBLE : View.GONE);
        mTvPay.setVisibility(asker && reward.getState() == 10 ? View.VISIBLE : View.GONE);
        mTvDelete.setVisibility(asker && reward.getState() != 50 ? View.VISIBLE : View.GONE);
        mTvShare.setVisibility(reward.getState() == 30 || reward.getState() == 40 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
    }

    @Override
    public void executeOnLoadDetailNotFound() {
        // Without a reward there is nothing to show, so the screen closes instead of showing an
        // empty header.
        Application.showToastShort("该悬赏不存在或已被删除");
        finish();
    }

    @Override
    public void executeOnFavoriteChanged(boolean favorited) {
        // The presenter has already flipped is_fav on the reward it was given.
        if (mReward != null) {
            mTvFavorite.setText(mReward.isIs_fav() ? "已收藏" : "收藏");
        }
    }

    @Override
    public void executeOnDeleteSuccess() {
        Application.showToast(R.string.tip_delete_success);
        // RESULT_OK tells the opening screen that the reward is gone.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void executeOnAcceptAnswer(RewardAnswer rewardAnswer) {
        Application.showToastShort("已打赏~");
        // A full refresh reloads the reward too, so the state, counts and buttons reflect the
        // accepted answer.
        refresh(true);
    }

    void clickFavorite() {
        // Signed-out users are sent to sign-in and the click is dropped; -1 is passed as the
        // request code.
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        if (mReward != null) {
            presenter.requestFavoriteOrNot(mReward);
        }
    }

    /**
     * Same share as the reward lists: it needs the share texts and at least one image.
     */
    void clickShare() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        // The final local copy keeps the share count tied to the reward that was shared, even if a
        // reload replaces mReward meanwhile.
        final Reward reward = mReward;
        if (reward == null || TextUtils.isEmpty(reward.getShare_url()) || TextUtils.isEmpty(reward.getShare_title())
                || TextUtils.isEmpty(reward.getShare_desc()) || TextUtils.isEmpty(reward.getRequire())) {
            return;
        }
        // With no image the share does nothing at all.
        if (reward.getImgs() != null && reward.getImgs().size() > 0) {
            new ShareHelper(this, reward.getShare_title(), reward.getShare_url(), reward.getShare_desc(), reward.getImgs().get(0).getCompress_file_url(), new ShareHelper.OnShareCallBack() {
                @Override
                public void onShareStart() {
                    // The share is counted when sharing starts, not when it succeeds.
                    presenter.requestCountShare(reward);
                }

                @Override
                public void onShareSuccess() {

                }

                @Override
                public void onShareImage(SHARE_MEDIA platform) {

                }

                @Override
                public void onShareGoodsImage(SHARE_MEDIA platform) {

                }
            }).shareReward();
        }
    }

    /**
     * A reward with answers waiting (state 40) cannot be deleted until they are rejected.
     */
    void clickDelete() {
        if (mReward == null) return;
        // State 40 is checked here because the delete button is still visible in that state.
        if (mReward.getState() == 40) {
            Application.showToast("有回复待处理，拒绝打赏后方可删除");
            return;
        }
        // The chosen text itself, picked by the index which, is sent as the delete reason.
        final String[] items = {"已找到货源", "回复信息没有用", "暂无需要找花"};
        new CustomDialog.Builder(this)
                .setTitle("删除理由")
                .setSingleChoiceItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Success comes back through executeOnDeleteSuccess.
                        presenter.requestDelete(mRewardId, items[which]);
                    }
                })
                .setNegative(R.string.cancel, null)
                .show();
    }

    void clickPay() {
        if (mReward == null) return;
        new ChoosePayTypeDialog(this, new ChoosePayTypeDialog.OptionListener() {
            @Override
            public void onOptionClick(int payType) {
                // Option 0 is Alipay and option 1 is WeChat, and other values do nothing; the
                // channel string comes back in executeOnChargeSuccess to choose the payment SDK.
                switch (payType) {
                    case 0:
                        presenter.requestCharge(mReward.getReward_order_no(), "ALIPAY_MOBILE");
                        break;
                    case 1:
                        presenter.requestCharge(mReward.getReward_order_no(), "WX_APP");
                        break;
                }
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        }).show();
    }

    /**
     * Answering is open only while slots remain.
     */
    void clickAnswer() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        if (mReward == null) return;
        // Checked on the client from the last loaded counts, so a stale reward may still let an
        // answer screen open.
        if (mReward.getMax_member() - mReward.getAnswer_member() <= 0) {
            Application.showToastShort("名额已满~");
            return;
        }
        // On RESULT_OK onActivityResult refreshes the list and the slot count.
        AnswerRewardActivity.goPublishAnswer(this, mRewardId, REQUEST_CODE_ANSWER);
    }

    @Override
    public void onAcceptAnswer(final RewardAnswer answer) {
        // A confirmation stands before the accept request; the result arrives through
        // executeOnAcceptAnswer.
        new CustomDialog.Builder(this)
                .setMessage("确定打赏该回复吗？")
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestAcceptAnswer(mRewardId, answer);
                    }
                })
                .show();
    }

    @Override
    public void onRejectAnswer(RewardAnswer answer) {
        // The rejection is entered in another screen; its RESULT_OK triggers the refresh.
        RefuseAnswerActivity.goRefuse(this, mRewardId, answer.getId(), REQUEST_CODE_REFUSE);
    }

    @Override
    public void executeOnChargeSuccess(String payChannel, final GetPayInfoResult result) {
        if ("ALIPAY_MOBILE".equals(payChannel)) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, so it runs on its own thread; its
                    // result map is handed to mHandler to reach the main thread.
                    PayTask alipay = new PayTask(RewardDetailActivity.this);
                    Map<String, String> payResult = alipay.payV2(result.getPayParams(), true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = payResult;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            new Thread(payRunnable).start();
        } else if ("WX_APP".equals(payChannel)) {
            // The WeChat outcome does not return here but arrives later as WXPaySuccessEvent or
            // WXPayErrorEvent.
            WXUtils.requestWXPay(this, result.getPayParams(), new WXUtils.OnWXPayCallback() {
                @Override
                public void onPreWXPay() {
                    // The wait dialog stays up until a pay event or the error callback hides it.
                    showWaitDialog(R.string.tip_request_pay_by_wx, true);
                }

                @Override
                public void onWXPayError() {
                    hideWaitDialog();
                    Application.showToastShort(R.string.tip_request_pay_by_wx_error);
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    executeOnPaySuccess();
                } else if (TextUtils.isEmpty(payResult.getMemo())) {
                    executeOnPayError(getString(R.string.pay_failure));
                } else {
                    executeOnPayError(getString(R.string.pay_failure_prefix) + payResult.getMemo());
                }
            }
        }
    };

    /**
     * Delivered on the main thread, so the success path can show dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPaySuccess(WXPaySuccessEvent event) {
        executeOnPaySuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPayError(WXPayErrorEvent event) {
        executeOnPayError(event.getMessage());
    }

    /**
     * Shared by both channels; it closes the WeChat wait dialog and shows the message.
     */
    private void executeOnPayError(String message) {
        hideWaitDialog();
        Application.showToastShort(message);
    }

    /**
     * The server confirms the escrow asynchronously, so the reload waits two seconds.
     */
    private void executeOnPaySuccess() {
        // The wait dialog covers the 2000 ms delay so the user cannot act on the unpaid state
        // meanwhile; refresh(true) then reloads page 1 and the detail.
        showWaitDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideWaitDialog();
                refresh(true);
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave the list as it is.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_REFUSE || requestCode == REQUEST_CODE_ANSWER)) {
            refresh(true);
        }
    }
}
