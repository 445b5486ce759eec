/*
 * Following-list presenter that inherits list loading from BaseListClientPresenterImpl and adds
 * unfollowing. It sends the user's id to the unfollow endpoint behind a wait dialog. On success it
 * hands the same User object back to the view; on failure it toasts the server message.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.User;

public class FollowingUserListPresenterImpl extends BaseListClientPresenterImpl<GetBaseListResult<User>, GetBaseListResultClientResponse<GetBaseListResult<User>>, FollowingUserListView>
        implements FollowingUserListPresenter {

    @Override
    public void requestUnFollow(final User user) {
        if (!isViewAttached()) {
            return;
        }

        final FollowingUserListView view = getView();
        ApiService service = view.createApiService();

        view.showWaitDialog();

        // user must be non-null, because its id is read here before the request is enqueued.
        service.unFollowUser(user.getId()).enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
            @Override
            public void onSuccess(EmptyResultClientResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                // The User instance passed in goes back unchanged, so the view gets the same
                // object it started from.
                view.executeOnUnFollowedUser(user);
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideWaitDialog();
                Application.showToastShort(errorMessage);
            }
        });
    }
}
