/*
 * Shows the user's favorited rewards as a paged list, loaded from the API by the base list
 * fragment and driven by a presenter. Row actions from RewardListAdapter (share, delete, comment,
 * pay, edit) check for an access token where needed and then hand work to the presenter, which
 * answers through the execute* methods. Payment has two routes: Alipay runs on a background thread
 * and posts its result to mHandler, while WeChat reports through EventBus events. Both routes end
 * in executeOnPaySuccess or executeOnPayError, and successful edits, deletes and payments reload
 * the list.
 */
package com.obnorel.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alipay.sdk.app.PayTask;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.reward.AnswerRewardActivity;
import com.obnorel.android.activity.reward.PublishRewardActivity;
import com.obnorel.android.activity.reward.RewardDetailActivity;
import com.obnorel.android.activity.view.ChoosePayTypeDialog;
import com.obnorel.android.adapter.RewardListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetArrayListResult;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.base.BaseListClientFragment;
import com.obnorel.android.event.WXPayErrorEvent;
import com.obnorel.android.event.WXPaySuccessEvent;
import com.obnorel.android.model.Reward;
import com.obnorel.android.model.alipay.PayResult;
import com.obnorel.android.mvp.reward.FavoriteRewardListPresenter;
import com.obnorel.android.mvp.reward.FavoriteRewardListPresenterImpl;
import com.obnorel.android.mvp.reward.FavoriteRewardListView;
import com.obnorel.android.utils.WXUtils;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.base.ListBaseAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;

import comm.leiliang.android.share.ShareHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * 收藏的Reward列表
 */
public class FavoriteRewardListFragment extends
        BaseListClientFragment<GetArrayListResult<Reward>, GetBaseListResultClientResponse<GetArrayListResult<Reward>>, FavoriteRewardListView, FavoriteRewardListPresenter>
        implements FavoriteRewardListView, RewardListAdapter.OnRewardCallback {

    /**
     * Built lazily by getDragAdapter and returned from generateAdapter, which is why
     * getRequestObservable can cast getAdapter() to RewardListAdapter.
     */
    private RewardListAdapter mDragAdapter;
    /**
     * Passed to PublishRewardActivity.goEdit and matched again in onActivityResult, together with
     * RESULT_OK, to decide whether to reload.
     */
    private final static int REQUEST_CODE_EDIT = 1;

    @Override
    public Observable<GetBaseListResultClientResponse<GetArrayListResult<Reward>>> getRequestObservable(ApiService api, int pageNum, int pageSize) {
        // Paging is cursor-based: page 1 sends 0, and later pages send the id of the last loaded
        // reward. For example, with loaded ids 9, 7, 4, page 2 sends 4. If the adapter holds no
        // rows on a later page, 0 is still sent.
        long last_id = 0;
        if (pageNum > 1) {
            List<Reward> list = ((RewardListAdapter) getAdapter()).getData();
            if (list != null && list.size() > 0) {
                last_id = list.get(list.size() - 1).getId();
            }
        }

        // pageNum itself is never sent; only last_id and pageSize reach the API, with an empty map
        // for the extra parameters.
        return api.getFavoriteRewardList(new HashMap<>(), last_id, pageSize);
    }

    @Override
    public FavoriteRewardListPresenter createPresenter() {
        return new FavoriteRewardListPresenterImpl();
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_list_favorite_Reward);
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        return getDragAdapter();
    }

    /**
     * Long press asks for confirmation and, on OK, closes the dialog before asking the presenter
     * to drop the favorite. Returning true consumes the press so no click follows; a null item
     * falls back to the base behaviour.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        final Reward item = (Reward) getAdapter().getItem(position);
        if (item != null) {
            new CustomDialog.Builder(getActivity()).setMessage("确定要取消收藏吗？")
                    .setNegative(R.string.cancel, null)
                    .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            presenter.requestRemoveFavorite(item);
                        }
                    }).show();
            return true;
        } else {
            return super.onItemLongClick(adapterView, view, position, l);
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Base click handling runs first, then the reward's detail screen opens; a null item opens
        // nothing.
        super.onItemClick(parent, view, position, id);

        Reward item = (Reward) getAdapter().getItem(position);
        if (item != null) {
            RewardDetailActivity.goDetail(getActivity(), item);
        }
    }

    /**
     * A single instance is kept, so every call to generateAdapter returns the same adapter and the
     * data it already holds.
     */
    private RewardListAdapter getDragAdapter() {
        if (mDragAdapter == null) {
            mDragAdapter = new RewardListAdapter(this, false);
        }
        return mDragAdapter;
    }

    /**
     * Removes the row locally and, once the last row is gone, shows the empty tip without
     * reloading, unlike executeOnDeleteSuccess, which refreshes.
     */
    @Override
    public void executeOnDelete(Reward reward) {
        getAdapter().removeItem(reward);
        if (getAdapter().getDataSize() <= 0) {
            showEmpty(getListEmpty());
        }
    }

    @Override
    public void onRewardShare(final Reward reward) {
        // Without a token the user is sent to sign in with request code -1 and nothing else
        // happens.
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        // Sharing stops silently when the share URL, the require text or the image list is missing
        // or empty. The shared image is the compressed URL of the first image.
        if (TextUtils.isEmpty(reward.getShare_url())) {
            return;
        }
        if (TextUtils.isEmpty(reward.getRequire())) {
            return;
        }

        final String image_url = reward.getImgs() != null && reward.getImgs().size() > 0 ? reward.getImgs().get(0).getCompress_file_url() : null;
        if (reward.getImgs() == null || reward.getImgs().size() <= 0) {
            return;
        }
        new ShareHelper(getActivity(), reward.getShare_title(), reward.getShare_url(), reward.getShare_desc(), image_url, new ShareHelper.OnShareCallBack() {
            @Override
            public void onShareSuccess() {

            }

            @Override
            public void onShareImage(SHARE_MEDIA share_media) {

            }

            @Override
            public void onShareGoodsImage(SHARE_MEDIA share_media) {

            }

            @Override
            public void onShareStart() {
                // The share is counted when sharing starts, not when it succeeds; the presenter
                // reports back through executeOnShareCountChanged.
                presenter.requestCountShare(reward);
            }
        }).shareReward();
    }

    @Override
    public void onRewardDelete(final Reward reward) {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(FavoriteRewardListFragment.this, -1);
            return;
        }
        // A reward in state 40 cannot be deleted here: a toast is shown and no request is sent.
        if (reward.getState() == 40) {
            Application.showToast("详情页中有回复待处理，拒绝打赏后方可删除");
            return;
        }
        // The chosen reason string is sent as-is to requestDelete, indexed by which; the dialog is
        // dismissed first.
        final String[] items = {"已找到货源", "回复信息没有用", "暂无需要找花"};
        new CustomDialog.Builder(getActivity())
                .setTitle("删除理由")
                .setSingleChoiceItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestDelete(reward, items[which]);
                    }
                })
                .setNegative(R.string.cancel, null)
                .show();
    }

    @Override
    public void onRewardComment(Reward reward) {
        // Open answer slots are max minus answered. For example, max 5 with 3 answered leaves 2,
        // so sign-in is required before the answer screen opens; max 5 with 5 answered leaves 0,
        // so the detail screen opens with no token check.
        if ((reward.getMax_member() - reward.getAnswer_member()) > 0) {
            if (!Application.hasAccessToken()) {
                ActivityHelper.goSignIn(getActivity(), -1);
                return;
            }
            AnswerRewardActivity.goPublishAnswer(getActivity(), reward.getId(), -1);
        } else {
            // 进入详情页
            RewardDetailActivity.goDetail(getActivity(), reward);
        }
    }

    @Override
    public void onRewardPay(final Reward reward) {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(FavoriteRewardListFragment.this, -1);
            return;
        }
        if (reward == null) {
            return;
        }

        // Position 0 charges with "ALIPAY_MOBILE" and 1 with "WX_APP"; these exact strings come
        // back as way in executeOnChargeSuccess. Any other position, or cancelling, does nothing.
        new ChoosePayTypeDialog(getActivity(), new ChoosePayTypeDialog.OptionListener() {
            @Override
            public void onOptionClick(int pos) {
                // 0：支付宝，1：微信
                switch (pos) {
                    case 0:
                        presenter.requestCharge(reward.getReward_order_no(), "ALIPAY_MOBILE");
                        break;
                    case 1:
                        presenter.requestCharge(reward.getReward_order_no(), "WX_APP");
                        break;
                }
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        }).show();
    }

    /**
     * The fragment itself starts the edit, so its result arrives in onActivityResult below.
     */
    @Override
    public void onRewardEdit(Reward reward) {
        // 编辑
        PublishRewardActivity.goEdit(FavoriteRewardListFragment.this, reward, REQUEST_CODE_EDIT);
    }

    @Override
    public void executeOnDeleteSuccess(Reward reward) {
        Application.showToast(R.string.tip_delete_success);

        // When this delete empties the list, a full refresh(true) runs instead of showing the
        // empty tip directly.
        getAdapter().removeItem(reward);
        if (getAdapter().getDataSize() <= 0) {
            refresh(true);
        }
    }

    @Override
    public void executeOnShareCountChanged(Reward reward) {
        // Redraws every row so the changed share count becomes visible.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void executeOnChargeSuccess(String way, final GetPayInfoResult data) {
        // way must equal one of the strings sent from onRewardPay; any other value is ignored.
        if ("ALIPAY_MOBILE".equals(way)) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its
                    // result map is posted to mHandler with SDK_PAY_FLAG, which handles it on the
                    // thread that created the handler.
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(data.getPayParams(), true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if ("WX_APP".equals(way)) {
            // Only the pre-request wait dialog and request errors are handled here; the final
            // WeChat outcome arrives through the event methods below.
            WXUtils.requestWXPay(getActivity(), data.getPayParams(), new WXUtils.OnWXPayCallback() {
                @Override
                public void onPreWXPay() {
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

    /**
     * what value that tags Alipay results sent to mHandler; any other value is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only resultStatus "9000" counts as success; any other status is treated as a
                    // failure, with the memo appended to the message when it is not empty.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        executeOnPaySuccess();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (!isAdded()) {
                            // Skips the failure message when the fragment is detached, since
                            // getString needs a host; the success branch has no such check.
                            return;
                        }
                        if (TextUtils.isEmpty(payResult.getMemo())) {
                            executeOnPayError(getString(R.string.pay_failure));
                        } else {
                            executeOnPayError(getString(R.string.pay_failure_prefix) + payResult.getMemo());
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Delivered on the main thread, so the wait dialog and refresh can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPaySuccess(WXPaySuccessEvent event) {
        executeOnPaySuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPayError(WXPayErrorEvent event) {
        // Shows the event's message and closes any wait dialog opened by onPreWXPay.
        executeOnPayError(event.getMessage());
    }

    private void executeOnPayError(String message) {
        // Closes the dialog first, so a failure after onPreWXPay does not leave it spinning.
        hideWaitDialog();
        Application.showToastShort(message);
    }

    private void executeOnPaySuccess() {
        // Shows a wait dialog, then after 2000 ms on the main thread hides it and reloads the list
        // with refresh(true).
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            // Reloads only after a confirmed edit, passing true only when the list currently has
            // no rows.
            refresh(getAdapter().getDataSize() > 0 ? false : true);
        }
    }
}
