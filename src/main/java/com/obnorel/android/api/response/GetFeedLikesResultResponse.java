package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.User;

import java.util.ArrayList;

/**
 * 获取点赞某条状态的数据列表
 */
public class GetFeedLikesResultResponse extends ResultClient<ArrayList<User>> {
}
