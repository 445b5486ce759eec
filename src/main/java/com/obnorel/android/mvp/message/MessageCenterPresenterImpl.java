/*
 * Adds a latest-chat-message request to the shared list presenter for the message center. The
 * request builds a MessageHolder off the main thread with RxJava and hands it to the view on the
 * Android main thread. The view is only called if it is still attached when the result arrives.
 */
package com.obnorel.android.mvp.message;

import com.obnorel.android.api.response.GetMessageCenterResultResponse;
import com.obnorel.android.api.result.GetMessageCenterResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.MessageHolder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageCenterPresenterImpl extends BaseListClientPresenterImpl<GetMessageCenterResult, GetMessageCenterResultResponse, MessageCenterView> implements MessageCenterPresenter {

    @Override public void requestChatLastMessage() {
        if (!isViewAttached()) {
            return;
        }

        // The emitted item only starts one pass through the chain: map ignores it and builds a
        // fresh MessageHolder on a new thread.
        Observable.just("")
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .map(new Func1<String, MessageHolder>() {
                    @Override public MessageHolder call(String s) {
                        return new MessageHolder();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageHolder>() {
                    @Override public void onCompleted() {
                    }

                    // Errors are dropped, so the view is simply not updated if building the holder
                    // fails.
                    @Override public void onError(Throwable e) {
                    }

                    // Runs on the main thread because of the last observeOn, so the view can be
                    // touched directly here.
                    @Override public void onNext(MessageHolder messageHolder) {
                        if (!isViewAttached()) {
                            return;
                        }

                        getView().executeOnLoadLatestMessage(messageHolder);
                    }
                });
    }
}
