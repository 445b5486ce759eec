/*
 * List presenter contract for followed users, typed on pages of User wrapped in the client
 * response type, adding an unfollow request for one user.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.User;

public interface FollowingUserListPresenter extends BaseListClientPresenter<GetBaseListResult<User>, GetBaseListResultClientResponse<GetBaseListResult<User>>, FollowingUserListView> {

    void requestUnFollow(User user);
}
