package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Media;

/**
 * 上传文件后获取的url
 */
public class GetOSSUrlMediaResultResponse extends ResultClient<Media> {
}
