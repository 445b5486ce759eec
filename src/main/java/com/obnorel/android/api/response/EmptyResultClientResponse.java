package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;

/**
 * 执行了操作,但是没有返回数据
 */
public class EmptyResultClientResponse extends ResultClient {
}
