/*
 * Shows the messages of one message-center category, using a MessageCenterItem passed in the
 * intent. The item's name sets the title, and its type is sent with every request. Pages after the
 * first continue from the id of the last loaded message. Tapping a message hands its content to
 * MessageHelper.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obnorel.android.R;
import com.obnorel.android.adapter.MessageListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetMessageListResult;
import com.obnorel.android.base.SimpleBaseListClientActivity;
import com.obnorel.android.model.Message;
import com.obnorel.android.model.MessageCenterItem;
import com.obnorel.android.push.MessageHelper;
import com.midatia.common.base.ListBaseAdapter;

import java.util.List;

import rx.Observable;

/**
 * 消息列表
 */
public class MessageListActivity extends SimpleBaseListClientActivity<GetMessageListResult, GetBaseListResultClientResponse<GetMessageListResult>> {
    /**
     * Extra key shared by goMessageList and init.
     */
    public static final String KEY_ITEM = "key_mci";
    private MessageCenterItem mci;

    public static void goMessageList(Activity activity, MessageCenterItem item) {
        Intent intent = new Intent(activity, MessageListActivity.class);
        intent.putExtra(KEY_ITEM, item);
        activity.startActivity(intent);
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The extra must be present, because its name is read here and its type is used by every
        // request.
        mci = getIntent().getParcelableExtra(KEY_ITEM);
        setActionBarTitle(mci.getName());
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetMessageListResult>> getRequestObservable(ApiService apiService, int page, int rp) {
        // Pages after the first continue from the id of the last loaded message
        long id = 0;
        // For example, if the last loaded message has id 71, page 2 requests rp messages with id
        // 71. On page 1, or when nothing is loaded, id stays 0.
        if (page > 1) {
            List data = getAdapter().getData();
            if (data != null && data.size() > 0) {
                id = ((Message) data.get(data.size() - 1)).getId();
            }
        }
        // Category type, page size and cursor id are the only request inputs. The page number
        // itself is not sent.
        return apiService.getMessageList(mci.getType(), rp, id);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Message message = (Message) getAdapter().getItem(position);
        if (message != null) {
            // Only the message content is passed on, and a null item is skipped.
            MessageHelper.openMessage(this, message.getContent());
        }
    }

    @Override
    protected boolean needDivider() {
        return true;
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_message_list);
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        return new MessageListAdapter();
    }
}
