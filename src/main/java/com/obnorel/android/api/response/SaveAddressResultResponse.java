package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Address;

/**
 * 保存收货地址
 */
public class SaveAddressResultResponse extends ResultClient<Address> {
}
