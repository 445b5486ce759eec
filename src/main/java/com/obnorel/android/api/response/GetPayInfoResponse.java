package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Media;

/**
 * 上传图片后生成的Bean
 */

public class GetPayInfoResponse extends ResultClient<Media> {
}
