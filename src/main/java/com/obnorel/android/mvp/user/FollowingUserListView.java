/*
 * List view contract for followed users that shares the presenter's type arguments and adds one
 * callback for a completed unfollow.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.User;

public interface FollowingUserListView extends BaseListClientView<GetBaseListResult<User>, GetBaseListResultClientResponse<GetBaseListResult<User>>> {

    void executeOnUnFollowedUser(User user);
}
