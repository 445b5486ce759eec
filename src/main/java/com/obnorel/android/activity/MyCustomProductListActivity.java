/*
 * Shows the user's paged list of custom products under a header card about first-order discount
 * chances, and lets them pay for, reorder or share a product. The base recycler activity drives
 * paging through requestData and getRequestObservable. On the first page the presenter also
 * fetches discount data, which returns through executeOnLoadFirstDiscount to fill the header built
 * in onInitAfter. Row actions arrive through the adapter's OnDelegate callbacks, and pay info
 * returns through executeGetPayInfo4Ali or executeGetPayInfo. Alipay results come back from a
 * worker thread through mHandler, WeChat results through EventBus events, and success on either
 * reloads the list.
 */
package com.obnorel.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.ChoosePayTypeDialog;
import com.obnorel.android.activity.web.WebViewActivity;
import com.obnorel.android.adapter.MyCustomProductListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetCustomProductShareInfoResponse;
import com.obnorel.android.api.response.GetFirstDiscountResponse;
import com.obnorel.android.api.result.GetMyCustomProductListResult;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.api.result.MeCenterInfoResult;
import com.obnorel.android.api.result.WXPayInfoResult;
import com.obnorel.android.base.BaseRecyclerClientActivity;
import com.obnorel.android.event.WXPayErrorEvent;
import com.obnorel.android.event.WXPaySuccessEvent;
import com.obnorel.android.model.CustomProductWebParam;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.alipay.PayResult;
import com.obnorel.android.model.custom_product.CustomProduct;
import com.obnorel.android.mvp.invite_code.MyCustomProductListPresenter;
import com.obnorel.android.mvp.invite_code.MyCustomProductListPresenterImpl;
import com.obnorel.android.mvp.invite_code.MyCustomProductListView;
import com.obnorel.android.utils.WXUtils;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;

import comm.leiliang.android.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class MyCustomProductListActivity
        extends BaseRecyclerClientActivity<GetMyCustomProductListResult, GetBaseListResultClientResponse<GetMyCustomProductListResult>, MyCustomProductListView, MyCustomProductListPresenter>
        implements MyCustomProductListView, View.OnClickListener, MyCustomProductListAdapter.OnDelegate {

    /**
     * Passes no extras, so everything the screen shows is fetched after launch.
     */
    public static void goMyCustomProductList(Context context) {
        context.startActivity(new Intent(context, MyCustomProductListActivity.class));
    }

    /**
     * Runs on the main thread because refresh reloads the list and touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPaySuccess(WXPaySuccessEvent event) {
        refresh();
    }

    /**
     * Closes the wait dialog opened in onPreWXPay before showing the error text carried by the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPayError(WXPayErrorEvent event) {
        hideWaitDialog();
        Application.showToastShort(event.getMessage());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_custom_product_list;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back_with_right_text;
    }

    /**
     * Header views are null until onInitAfter runs, and executeOnLoadFirstDiscount writes to them,
     * so the header must exist before discount data arrives.
     */
    private View mLyInfo;
    private TextView mTvTip;
    private TextView mBtnJoin;

    /**
     * Discount data is fetched only for page 1 or lower, which covers the first load and
     * pull-to-refresh, so loading later pages does not refetch the header; the list page itself is
     * still loaded by the base class.
     */
    @Override
    protected void requestData(int page, boolean isCache, boolean isByPull) {
        if (page <= 1) {
            presenter.requestFirstDiscountInfo();
        }
        super.requestData(page, isCache, isByPull);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setActionBarTitle(R.string.title_my_custom_product);
        // The right action text opens the custom product web page through onActionRightClick.
        setActionBarRight("定制新商品");
    }

    @Override
    protected void onInitRecyclerView() {
        super.onInitRecyclerView();
    }

    @Override
    protected void onInitAfter() {
        super.onInitAfter();
        // The header is inflated once and added to the adapter so it scrolls with the rows; its
        // views are kept in fields for later updates.
        View viewHeader = inflateView(R.layout.list_cell_my_custom_product_header);
        mLyInfo = viewHeader.findViewById(R.id.ly_info);
        mTvTip = (TextView) viewHeader.findViewById(R.id.tv_tip);
        mBtnJoin = (TextView) viewHeader.findViewById(R.id.btn_join);
        getAdapter().addHeaderView(viewHeader);
    }

    @Override
    protected void onActionRightClick(View v) {
        super.onActionRightClick(v);
        WebViewActivity.goMain(MyCustomProductListActivity.this);
    }

    @Override
    protected RecyclerBaseAdapter generateAdapter() {
        return new MyCustomProductListAdapter(MyCustomProductListActivity.this);
    }

    @Override
    protected int getSpanCount() {
        // A span count of 1 gives a single-column list.
        return 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public MyCustomProductListPresenter createPresenter() {
        return new MyCustomProductListPresenterImpl();
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetMyCustomProductListResult>>
    getRequestObservable(ApiService mService, int pageNumber, int pageSize) {
        // The base class chooses the page number and page size.
        return mService.getMyCustomProductList(pageNumber, pageSize);
    }

    @Override
    public IPagerResult getGenerateUIData(GetBaseListResultClientResponse<GetMyCustomProductListResult> response) {
        return super.getGenerateUIData(response);
    }

    @Override
    public String getListEmpty() {
        // Text the base class shows when the list has no items.
        return "您还未定制任何商品哦~";
    }

    @Override
    public void executeOnLoadFirstDiscount(GetFirstDiscountResponse.Data data) {
        // The header card is made visible only when invite-code data is present, and this method
        // never hides it. Used chances with none remaining, or remaining chances with none used,
        // both lead to an invite button. Any other mix falls to the last branch: for example
        // times_used 0 with times 0, or times_used 2 with times 1, shows the remaining count and a
        // join button that opens the web page.
        if(data.getUserInviteCode() != null){
            mLyInfo.setVisibility(View.VISIBLE);
            if(data.getUserInviteCode().getTimes_used() > 0 && data.getUserInviteCode().getTimes() <= 0){
                // 已享受过
                mTvTip.setText("我已享受 "+data.getUserInviteCode().getTimes_used()+" 次特价定制活动优惠，剩余 "+data.getUserInviteCode().getTimes()+" 次；" +
                        "邀请好友参加活动各增加 1 次优惠机会");
                setInvite();
            }else if(data.getUserInviteCode().getTimes() > 0 && data.getUserInviteCode().getTimes_used() <= 0){
                // 有剩余机会但未享受过
                mTvTip.setText("我还有1次参加特价定制活动的机会,首单特惠超10%，辅布司特价定制。");
                setInvite();
            }else{
                mTvTip.setText("我还有 "+data.getUserInviteCode().getTimes()+" 次参加首单特惠活动的机会，最低可享单价 "+data.getUserInviteCode().getUserDiscountPrice()+" 元/公斤");
                mBtnJoin.setText("参加活动");
                mBtnJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.goMain(MyCustomProductListActivity.this);
                    }
                });

            }
        }
    }

    /**
     * Turns the header button into an invite button; tapping fetches share info, which comes back
     * through executeGetShareInfo into handleShare.
     */
    private void setInvite(){
        mBtnJoin.setText("邀请好友");
        mBtnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestShareInfo();
            }
        });
    }

    @Override
    public void executeOnLoadInfo(MeCenterInfoResult data) {

    }

    /**
     * Tags Alipay result messages so handleMessage can recognise them.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity (the main
     * thread), so toasts and refresh run safely there. The result map is wrapped in PayResult.
     * Success shows a toast and reloads the list; failure shows the generic failure text, or the
     * failure prefix followed by the memo when a memo is present.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Application.showToastShort("支付成功");
                        refresh();
                    } else {
                        if (TextUtils.isEmpty(payResult.getMemo())) {
                            Application.showToastShort(getString(R.string.pay_failure));
                        } else {
                            Application.showToastShort(getString(R.string.pay_failure_prefix) + payResult.getMemo());
                        }
                    }

                    break;
                }
            }
        }

        ;
    };

    @Override
    public void executeGetPayInfo4Ali(GetPayInfoResult data) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result
        // map to mHandler instead of touching views directly.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyCustomProductListActivity.this);
                Map<String, String> result = alipay.payV2(data.getPayParams(), true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在后台线程中发起支付，结果通过 mHandler 回到主线程
        new Thread(payRunnable).start();
    }

    @Override
    public void executeGetPayInfo(WXPayInfoResult result) {
        // The wait dialog opens before the WeChat hand-off and closes here only on a request
        // error; the final outcome arrives later as a WXPaySuccessEvent or WXPayErrorEvent.
        WXUtils.requestWXPay(this, result, new WXUtils.OnWXPayCallback() {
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

    @Override
    public void executeGetShareInfo(GetCustomProductShareInfoResponse.ShareInfo info) {
        handleShare(info);
    }

    @Override
    public void onPayProduct(final CustomProduct product) {
        // Each position maps to a channel code sent with the product to the presenter. Any other
        // position, or a cancel, sends no request.
        new ChoosePayTypeDialog(this, new ChoosePayTypeDialog.OptionListener() {
            @Override
            public void onOptionClick(int position) {
                switch (position) {
                    case 0:
                        // 0 支付宝支付 1 微信支付
                        presenter.requestPayInfo("ALIPAY_MOBILE", product);
                        break;
                    case 1:
                        presenter.requestPayInfo("WX_APP", product);
                        break;
                }
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        }).show();
    }

    @Override
    public void onShareProductAgain(final CustomProduct product) {
        // Requests the same share info as the header invite button, whichever product was tapped.
        presenter.requestShareInfo();
    }

    @Override
    public void onBuyProductAgain(final CustomProduct product) {
        // Rebuilds the web form parameters from the stored product so the web page opens
        // pre-filled. Each image id and the numeric fields are turned into strings by
        // concatenation; for example, nums 3 becomes "3". A null image list gives an empty file
        // list rather than null.
        CustomProductWebParam param = new CustomProductWebParam();
        List<CustomProductWebParam.Image> list = new ArrayList<>();
        if(product.getImgUrls() != null){
            for(Media url : product.getImgUrls()){
                CustomProductWebParam.Image image = new CustomProductWebParam.Image();
                image.setId(""+url.getId());
                image.setUrl(url.getFile_url());
                list.add(image);
            }
        }
        param.setFileList(list);
        param.setExpect_price(product.getExpect_price());
        param.setNums(""+product.getNums());
        param.setRequirement(product.getRequirement());
        param.setPub_width(""+product.getPub_width());
        param.setBusiness_tel(product.getBusiness_tel());
        WebViewActivity.goMain(this, param);
    }

    private void handleShare(final GetCustomProductShareInfoResponse.ShareInfo info) {
        // 接入分享
        new ShareHelper(this, info.getTitle(), info.getUrl(), info.getDesc(), null,
                new ShareHelper.OnShareCallBack() {
                    @Override
                    public void onShareImage(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareSuccess() {
                    }

                    @Override
                    public void onShareGoodsImage(SHARE_MEDIA platform) {
                    }
                }).shareInviteCode();
    }
}
