/*
 * Shows a paged list of rewards: everyone's, or only the user's own when built by
 * instanceMyReward. It handles each row's share, delete, answer, pay and edit actions passed up
 * from RewardListAdapter. List requests are built from the current sort and type, which tryRefresh
 * sets before reloading. Row actions go to the presenter, whose results come back through the
 * execute* callbacks. Alipay runs on a worker thread and posts its result back through mHandler,
 * while WeChat Pay's result arrives as event-bus events. Both success paths wait two seconds and
 * then reload the list.
 */
package com.obnorel.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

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
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.base.BaseListClientFragment;
import com.obnorel.android.event.WXPayErrorEvent;
import com.obnorel.android.event.WXPaySuccessEvent;
import com.obnorel.android.model.Reward;
import com.obnorel.android.model.alipay.PayResult;
import com.obnorel.android.mvp.reward.RewardListPresenter;
import com.obnorel.android.mvp.reward.RewardListPresenterImpl;
import com.obnorel.android.mvp.reward.RewardListView;
import com.obnorel.android.utils.WXUtils;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.base.ListBaseAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;

import comm.leiliang.android.share.ShareHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * 打赏列表
 *
 * 悬赏
 */

public class RewardListFragment
  extends BaseListClientFragment<GetBaseListResult<Reward>, GetBaseListResultClientResponse<GetBaseListResult<Reward>>, RewardListView, RewardListPresenter>
  implements RewardListView, RewardListAdapter.OnRewardCallback {

  /**
   * Argument key read in onCreate; only instanceMyReward sets it.
   */
  private static final  String KEY_FOR_ME = "key_for_me";

  /**
   * Selects the my-list endpoint in getRequestObservable and is also given to the adapter.
   */
  private boolean forMe = false;

  /**
   * Sort and filter selectors set by tryRefresh; 0 or any unlisted value adds no sort or state
   * parameter.
   */
  private int mSort;
  private int mType;

  /**
   * Identifies the edit screen's result in onActivityResult.
   */
  private static final int REQUEST_CODE_EDIT = 1;

  public static RewardListFragment instanceMyReward() {
    RewardListFragment fragment = new RewardListFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean(KEY_FOR_ME, true);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected ListBaseAdapter generateAdapter() {
    return new RewardListAdapter(this, forMe);
  }

  @Override
  public RewardListPresenter createPresenter() {
    return new RewardListPresenterImpl();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle bundle = getArguments();
    if (bundle != null) {
      forMe = bundle.getBoolean(KEY_FOR_ME, false);
    }
  }

  /**
   * Builds the query from mSort and mType and leaves out any key whose value stayed empty. For
   * example, mSort 3 with mType 2 gives sort=reward_money, asc=false and states set to the second
   * state label. mSort 2 alone gives sort=create_time and asc=true with no states key.
   */
  @Override
  public Observable<GetBaseListResultClientResponse<GetBaseListResult<Reward>>> getRequestObservable(ApiService service, int page, int pageSize) {

    Map<String, String> queryMap = new HashMap<>();

    String sort = "";
    String asc = "";
    String state = "";

    // Odd values sort descending and even values ascending: 1 and 2 by creation time, 3 and 4 by
    // reward money.
    switch (mSort) {
      case 1:
      case 2:
        sort = "create_time";
        asc = mSort == 1 ? "false" : "true";
        break;

      case 3:
      case 4:
        sort = "reward_money";
        asc = mSort == 3 ? "false" : "true";
        break;
    }

    switch (mType) {
      case 1:
        state = "找花中";
        break;
      case 2:
        state = "已打赏";
        break;
    }

    if (!TextUtils.isEmpty(sort)) {
      queryMap.put("sort", sort);
    }

    if (!TextUtils.isEmpty(asc)) {
      queryMap.put("asc", asc);
    }

    if (!TextUtils.isEmpty(state)) {
      queryMap.put("states", state);
    }

    return forMe
      ? service.getMyRewardList(queryMap, page, pageSize)
      : service.getRewardList(queryMap, page, pageSize);
  }

  @Override
  public String getListEmpty() {
    return "暂无悬赏信息~";
  }

  /**
   * True only for more than three items, so a list of three or fewer returns false.
   */
  @Override
  protected boolean needShowNoMore(int size) {
    return size > 3;
  }

  @Override
  protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    super.onItemClick(parent, view, position, id);
    Reward reward = (Reward) getAdapter().getItem(position);
    if (reward != null) {
      RewardDetailActivity.goDetail(getActivity(), reward);
    }
  }

  /**
   * The selectors are stored even when the fragment is not attached, so the next request, made
   * once it is attached, uses them.
   */
  public void tryRefresh(int sort, int type) {
    mSort = sort;
    mType = type;
    if (!isAdded()) {
      return;
    }

    if (getListView() != null) {
      getListView().smoothScrollToPosition(0);
    }

    tryToRefresh(true, true);
  }

  /**
   * Needs a signed-in user. It returns without feedback if any share text or the require field is
   * empty. It shares only when the reward has at least one image, using the first image's
   * compressed URL.
   */
  @Override
  public void onRewardShare(final Reward reward) {

    if (!Application.hasAccessToken()) {
      ActivityHelper.goSignIn(getActivity(), -1);
      return;
    }

    if (TextUtils.isEmpty(reward.getShare_url()) || TextUtils.isEmpty(reward.getShare_title()) || TextUtils.isEmpty(reward.getShare_desc())
            || TextUtils.isEmpty(reward.getRequire())) {
      return;
    }

    if (reward.getImgs() != null && reward.getImgs().size() > 0) {
      new ShareHelper(getActivity(), reward.getShare_title(), reward.getShare_url(), reward.getShare_desc(), reward.getImgs().get(0).getCompress_file_url(), new ShareHelper.OnShareCallBack() {
          @Override
          public void onShareStart() {
              // The share count is requested when sharing starts, not on success; the presenter
              // then calls executeOnShareCountChanged.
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

  @Override
  public void onRewardDelete(final Reward reward) {
    if (!Application.hasAccessToken()) {
      ActivityHelper.goSignIn(this, -1);
      return;
    }

    // Rewards in state 40 cannot be deleted from here; a toast is shown instead.
    if (reward.getState() == 40) {
      Application.showToast("详情页中有回复待处理，拒绝打赏后方可删除");
      return;
    }

    final String[] items = {"已找到货源", "回复信息没有用", "暂无需要找花"};
    new CustomDialog.Builder(getActivity())
      .setTitle("删除理由")
      .setSingleChoiceItems(items, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // The chosen label itself, not its index, is sent as the delete reason.
          dialog.dismiss();
          presenter.requestDelete(reward, items[which]);
        }
      })
      .setNegative(R.string.cancel, null)
      .show();
  }

  @Override
  public void onRewardComment(Reward reward) {
    // Counts the remaining answer slots. For example, a maximum of 5 with 3 answers leaves 2, so
    // the answer screen opens. With 5 of 5 the detail screen opens instead, and no sign-in check
    // is made.
    if (reward.getMax_member() - reward.getAnswer_member() > 0) {
      if (!Application.hasAccessToken()) {
        ActivityHelper.goSignIn(getActivity(), -1);
        return;
      }

      AnswerRewardActivity.goPublishAnswer(getActivity(), reward.getId(), -1);
    } else {
      RewardDetailActivity.goDetail(getActivity(), reward);
    }
  }

  @Override
  public void onRewardPay(final Reward reward) {
    if (!Application.hasAccessToken()) {
      ActivityHelper.goSignIn(this, -1);
      return;
    }

    // The sign-in check comes first, so a null reward still sends a signed-out user to sign in.
    if (reward == null) return;

    //选择支付方式
    new ChoosePayTypeDialog(getActivity(), new ChoosePayTypeDialog.OptionListener() {
      @Override
      public void onOptionClick(int index) {
        // Index 0 pays by Alipay and 1 by WeChat, and other indexes do nothing. The type string
        // comes back in executeOnChargeSuccess, so it must match the strings checked there.
        switch (index) {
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

  @Override
  public void onRewardEdit(Reward reward) {
    PublishRewardActivity.goEdit(this, reward, REQUEST_CODE_EDIT);
  }

  /**
   * Removes the deleted row locally; the list is reloaded only when it becomes empty.
   */
  @Override
  public void executeOnDeleteSuccess(final Reward reward) {
    Application.showToast(R.string.tip_delete_success);
    getAdapter().removeItem(reward);

    if (getAdapter().getDataSize() <= 0) {
      refresh(true);
    }
  }

  @Override
  public void executeOnShareCountChanged(Reward reward) {
      getAdapter().notifyDataSetChanged();
  }

  /**
   * payType is the string passed to requestCharge; any other value does nothing.
   */
  @Override
  public void executeOnChargeSuccess(String payType, final GetPayInfoResult data) {
      if ("ALIPAY_MOBILE".equals(payType)) {
          // payV2 blocks until the Alipay flow ends, so the result map is handed to mHandler as an
          // SDK_PAY_FLAG message instead of being handled on the pay thread.
          Runnable payRunnable = new Runnable() {

              @Override
              public void run() {
                  // 构造PayTask 对象
                  PayTask alipay = new PayTask(getActivity());
                  // 调用支付接口，获取支付结果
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

      } else if ("WX_APP".equals(payType)) {
          //跳转至微信支付
          WXUtils.requestWXPay(getActivity(), data.getPayParams(), new WXUtils.OnWXPayCallback() {
              @Override
              public void onPreWXPay() {
                  // The wait dialog shown here is closed by executeOnPayError or by the delayed
                  // task in executeOnPaySuccess.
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
   * Tags the Alipay result message; handleMessage ignores every other what value.
   */
  private static final int SDK_PAY_FLAG = 1;
  /**
   * Created without a looper, so it is bound to the looper of the thread that constructs the
   * fragment, not the pay thread.
   */
  private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
              case SDK_PAY_FLAG: {
                  @SuppressWarnings("unchecked")
                  PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                  String resultInfo = payResult.getResult();
                  String resultStatus = payResult.getResultStatus();
                  // 判断resultStatus 为9000则代表支付成功
                  if (TextUtils.equals(resultStatus, "9000")) {
                      executeOnPaySuccess();
                  } else {
                      // The failure path reads string resources, which needs an attached fragment;
                      // if the fragment is detached, the result is dropped.
                      if (!isAdded()) {
                          return;
                      }
                      // With a memo the message is the failure prefix followed by the memo;
                      // without one it is the plain failure text.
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
   * WeChat Pay results arrive as events on the main thread and reuse the same success and error
   * handling as Alipay.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventWXPaySuccess(WXPaySuccessEvent event) {
      executeOnPaySuccess();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventWXPayError(WXPayErrorEvent event) {
      executeOnPayError(event.getMessage());
  }

  private void executeOnPayError(String message) {
      hideWaitDialog();
      Application.showToastShort(message);
  }

  /**
   * Shows a wait dialog, then after 2000 ms closes it and reloads the list.
   */
  private void executeOnPaySuccess() {
      showWaitDialog();
      //延迟两秒后刷新列表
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
    if (requestCode == REQUEST_CODE_EDIT) {
      if (resultCode == Activity.RESULT_OK) {
        // After a successful edit the list reloads, passing false when rows exist and true when it
        // is empty.
        refresh(getAdapter().getDataSize() > 0 ? false : true);
      }
    }
  }
}
