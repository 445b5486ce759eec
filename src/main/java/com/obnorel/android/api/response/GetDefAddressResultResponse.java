package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Address;

/**
 * 获取默认地址
 */
public class GetDefAddressResultResponse extends ResultClient<Address> {
}
