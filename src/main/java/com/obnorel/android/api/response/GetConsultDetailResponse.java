package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Consult;

/**
 * 获取一个咨询的详情
 */
public class GetConsultDetailResponse extends ResultClient<Consult> {
}
