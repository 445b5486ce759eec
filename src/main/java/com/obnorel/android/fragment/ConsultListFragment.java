/*
 * Shows a paged list of price inquiries, or, when created with isNew, only those with new answers,
 * driven by EventBus events and a presenter. The mode is read from the arguments in onCreate and
 * then decides the request, whether the top bar shows, whether paging is used and whether filter
 * and count events are ignored. Filter changes set hasAnswer and refresh, as do sign-in, sign-out
 * and publishing. New-answer counts reach executeOnLoadNewAnswer, which updates the badge and
 * reposts them as ReceiveNewAnswerCountEvent so onReceiveNewCount can store the ask ID that
 * clickNewCount uses.
 */
package com.obnorel.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.ConsultDetailActivity;
import com.obnorel.android.activity.NewConsultListActivity;
import com.obnorel.android.adapter.ConsultListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetConsultListResult;
import com.obnorel.android.base.BaseListClientFragment;
import com.obnorel.android.event.AccountSignInEvent;
import com.obnorel.android.event.AccountSignOutEvent;
import com.obnorel.android.event.ConsultFilterChangedEvent;
import com.obnorel.android.event.PublishNewConsultEvent;
import com.obnorel.android.event.ReceiveNewAnswerCountEvent;
import com.obnorel.android.event.RequestNewAnswerCountEvent;
import com.obnorel.android.model.Consult;
import com.obnorel.android.mvp.consult.ConsultListPresenter;
import com.obnorel.android.mvp.consult.ConsultListPresenterImpl;
import com.obnorel.android.mvp.consult.ConsultListView;
import com.midatia.common.base.ListBaseAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * @Description: 问价<br/>
 * 列表item的实现逻辑参考：{@link ConsultListAdapter}<br/>
 *
 */
public class ConsultListFragment extends BaseListClientFragment<GetConsultListResult, GetBaseListResultClientResponse<GetConsultListResult>, ConsultListView, ConsultListPresenter> implements ConsultListView {

    private static final String KEY_FORNEW = "key_new";
    /**
     * Read from the arguments in onCreate; stays false when no arguments were set.
     */
    private boolean forNew;

    /**
     * 回复状态：0 全部，1 未回复，2 已回复
     */
    private int hasAnswer;

    /**
     * Passed unchanged to getConsultList with each request in the all-inquiries mode.
     */
    private String lastAskId;

    View rlFilter;
    View top;

    TextView mTvFilter;

    TextView mTvCount;
    /**
     *
     * @param isNew 是否拉取最新回复列表，否则拉取所有问价列表
     */
    public static ConsultListFragment newInstance(boolean isNew) {
        ConsultListFragment fragment = new ConsultListFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_FORNEW,isNew);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            forNew = bundle.getBoolean(KEY_FORNEW, false);
        }
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        mTvFilter = (TextView) root.findViewById(R.id.tv_filter);
        rlFilter = root.findViewById(R.id.rl_filter);
        mTvCount = (TextView) root.findViewById(R.id.tv_new_count);
        top = root.findViewById(R.id.top);
        root.findViewById(R.id.tv_new_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNewCount();
            }
        });
        root.findViewById(R.id.iv_close_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCloseFilter();
            }
        });
        // The filter and count bar is hidden in new-answer mode, matching the handlers that ignore
        // filter and count events there.
        top.setVisibility(forNew ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_consult_list_view;
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        return new ConsultListAdapter();
    }

    /**
     * Latest new-answer count and ask ID; mAskId is only set in onReceiveNewCount, while
     * executeOnLoadNewAnswer updates only mNewCount.
     */
    private int mNewCount;
    private String mAskId;
    void clickNewCount() {
        // Exactly one new answer with a known ask ID opens that inquiry directly; zero, several or
        // a missing ID open the new-answer list, e.g. a count of 3 goes to NewConsultListActivity.
        if (mNewCount == 1 && !TextUtils.isEmpty(mAskId)) {
            // 打开回复
            ConsultDetailActivity.goConsult(getContext(), mAskId);
        }else{
            NewConsultListActivity.goNewList(this);
        }
    }

    void clickCloseFilter() {
        // Value 0 means all; onFilterChangedEvent then hides the filter bar and refreshes the
        // list.
        EventBus.getDefault().post(new ConsultFilterChangedEvent(0));
    }

    /**********************************************************
     *                        事件监听
     * ********************************************************
     */

    /**
     * 主动 获取新问价<br/>
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestNewAnswerEvent(RequestNewAnswerCountEvent event) {
        // The count is requested in both modes, but only the new-answer list also reloads.
        presenter.requestNewAnswer();
        if (forNew) {
            // The first argument is true only when the adapter holds no items.
            tryToRefresh(getAdapter().getDataSize() <= 0, true);
        }
    }

    /**
     * 主动发布新问价后，主动获取新问价列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishNewConsultEvent(PublishNewConsultEvent event) {
        tryToRefresh(getAdapter().getDataSize() <= 0, true);
    }

    /**
     * 接收到静默时返回的新问价字段
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewCount(ReceiveNewAnswerCountEvent event) {
        // Ignored in new-answer mode, so mNewCount and mAskId are not updated from this event
        // there.
        if (forNew) return;
        int newCount = event.getCount();
        mNewCount = newCount;
        mAskId = event.getAskId();
        // A count of 0 or less hides the badge; the text is still formatted, e.g. 2 fills
        // R.string.has_new_answer_count_format with 2.
        mTvCount.setVisibility(newCount <= 0 ? View.GONE : View.VISIBLE);
        mTvCount.setText(getResources().getString(R.string.has_new_answer_count_format, newCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterChangedEvent(ConsultFilterChangedEvent event) {
        if (forNew) return;
        hasAnswer = event.getValue();
        // 1 shows 未回复 and 2 shows 已回复; any other nonzero value leaves the bar as it was but still
        // refreshes and is requested like 1, since only 2 counts as answered.
        switch (hasAnswer) {
            case 0:
                rlFilter.setVisibility(View.GONE);
                break;
            case 1:
                mTvFilter.setText("未回复");
                rlFilter.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTvFilter.setText("已回复");
                rlFilter.setVisibility(View.VISIBLE);
                break;
        }
        // Refreshing makes the next request use the new hasAnswer.
        tryToRefresh(getAdapter().getDataSize() <= 0, true);
    }

    @Override
    protected void onAccountSignIn(AccountSignInEvent event) {
        super.onAccountSignIn(event);
        // Sign-in and sign-out both reload the list the same way.
        tryToRefresh(getAdapter().getDataSize() <= 0, true);
    }

    @Override
    protected void onAccountSignOut(AccountSignOutEvent event) {
        super.onAccountSignOut(event);
        tryToRefresh(getAdapter().getDataSize() <= 0, true);
    }

    /***********************************************************
     *                         对外方法
     * ******************************************************
     */

    @Override
    public ConsultListPresenter createPresenter() {
        return new ConsultListPresenterImpl();
    }

    @Override
    protected void requestData(int page, boolean isCache, boolean isByPull) {
        super.requestData(page, isCache, isByPull);
        // Page 1 or lower is a first load or refresh; the count is only fetched with an access
        // token, and the presenter reports it back through executeOnLoadNewAnswer.
        if (page <= 1) {
            // 请求第一页时同步更新一次新回复个数
            if (Application.hasAccessToken()) {
                presenter.requestNewAnswer();
            }
        }
    }

    /**********************************************************
     *                      list delegate 回调
     * ********************************************************
     */

    @Override
    public Observable<GetBaseListResultClientResponse<GetConsultListResult>> getRequestObservable(ApiService apiService, int page, int pageSize) {
        // New-answer mode ignores page and pageSize and fetches one unpaged list, matching
        // needLoadMore returning false for it.
        if (forNew) {
            // 只要获取新的回复
            return apiService.getNewsAnswerConsultList();
        } else {
            // 此处接口请求有 多种分支
            if (hasAnswer == 0) {
                // 全部
                return apiService.getConsultList(lastAskId, page, pageSize);
            } else {
                // The boolean is true for 2 (answered) and false for 1 (unanswered).
                return apiService.getConsultList(lastAskId, hasAnswer == 2, page, pageSize);
            }
        }
    }

    @Override
    public String getListEmpty() {
        if (forNew) {
            return "暂无新的回复~";
        } else {
            return "暂无相关问价~";
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Items are Consult objects; a null item at that position is skipped.
        Consult consult = (Consult) getAdapter().getItem(position);
        if (consult != null) {
            ConsultDetailActivity.goConsult(getActivity(), consult);
        }
    }

    @Override
    protected boolean needLoadMore() {
        return !forNew;
    }

    /***********************
     * P 视图
     ***********************/

    /**
     * Presenter回调最新回复个数和回复ID
     */
    @Override
    public void executeOnLoadNewAnswer(int count, String askId) {
        // Only the count is stored here; the ask ID reaches mAskId through the posted event and
        // onReceiveNewCount, which returns early when forNew is true.
        mNewCount = count;
        EventBus.getDefault().post(new ReceiveNewAnswerCountEvent(count, askId));
        mTvCount.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
        mTvCount.setText(getResources().getString(R.string.has_new_answer_count_format, count));
    }

}
