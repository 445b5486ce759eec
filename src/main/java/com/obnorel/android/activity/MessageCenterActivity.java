/*
 * Lists message-center categories from one unpaged request and adds a local service-conversation
 * entry to the end of each result. Tapping that entry may open a chat web page. Tapping any other
 * entry opens MessageListActivity for that item. The presenter loads the latest chat message at
 * startup and again on each IMMessageCountChanged event, and returns it to the adapter through
 * executeOnLoadLatestMessage.
 */
package com.obnorel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.adapter.MessageCenterAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetMessageCenterResultResponse;
import com.obnorel.android.api.result.GetMessageCenterResult;
import com.obnorel.android.base.BaseListClientActivity;
import com.obnorel.android.event.IMMessageCountChanged;
import com.obnorel.android.model.MessageCenterItem;
import com.obnorel.android.model.MessageHolder;
import com.obnorel.android.model.User;
import com.obnorel.android.mvp.message.MessageCenterPresenter;
import com.obnorel.android.mvp.message.MessageCenterPresenterImpl;
import com.obnorel.android.mvp.message.MessageCenterView;
import com.obnorel.android.utils.Utils;
import com.midatia.common.base.ListBaseAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseListClientActivity<GetMessageCenterResult, GetMessageCenterResultResponse, MessageCenterView, MessageCenterPresenter>
        implements MessageCenterView {

    public static void goMessageCenter(Context context) {
        context.startActivity(new Intent(context, MessageCenterActivity.class));
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_message_center);
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        return new MessageCenterAdapter();
    }

    @Override
    public Observable<GetMessageCenterResultResponse> getRequestObservable(ApiService service, int page, int rp) {
        // page and rp are ignored, so every request fetches the whole message center in one call.
        return service.getMessageCenter();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread. The refreshed message comes back
     * later through executeOnLoadLatestMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventIMMessageChanged(IMMessageCountChanged changed) {
        //刷新最新消息
        presenter.requestChatLastMessage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        MessageCenterItem mci = (MessageCenterItem) getAdapter().getItem(position);
        if (mci != null) {
            // Matches the type string set in getGenerateUIData, so the two literals must stay
            // equal.
            if ("local_conversation".equals(mci.getType())) {
                User user = Application.getCurrentUser();
                // Because && short-circuits, the web view opens only when a user exists with a
                // non-empty kefuUrl and openWXProgram returns false. openWXProgram is not called
                // at all if the URL check fails.
                if (user != null && !TextUtils.isEmpty(user.getKefuUrl()) && !Utils.openWXProgram(this)) {
                    ChatWebViewActivity.goWebView(MessageCenterActivity.this, user.getKefuUrl());
                }
            } else {
                // Every other type opens its own list and passes the whole item.
                MessageListActivity.goMessageList(MessageCenterActivity.this, mci);
            }
        }
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setActionBarTitle(R.string.title_message_center);
        // First load of the latest chat message. Later loads come from eventIMMessageChanged.
        presenter.requestChatLastMessage();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public IPagerResult getGenerateUIData(GetMessageCenterResultResponse response) {
        GetMessageCenterResult data = response.getData();
        // On each response with data, the local entry goes after the server items. If data is
        // null, the base class handles the response.
        if (data != null) {
            MessageCenterItem item = new MessageCenterItem();
            item.setName(getString(R.string.service_message));
            item.setType("local_conversation");
            data.getLoadItems().add(item);
            return data;
        } else {
            return super.getGenerateUIData(response);
        }
    }

    @Override
    public MessageCenterPresenter createPresenter() {
        return new MessageCenterPresenterImpl();
    }

    /**
     * The cast relies on generateAdapter returning a MessageCenterAdapter.
     */
    @Override
    public void executeOnLoadLatestMessage(MessageHolder messages) {
        ((MessageCenterAdapter) getAdapter()).setLatestMessage(messages);
    }
}
