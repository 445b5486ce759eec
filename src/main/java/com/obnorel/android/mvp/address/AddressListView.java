/*
 * View contract for the address list: the base list view typed to address results, plus a callback
 * naming the address just deleted.
 */
package com.obnorel.android.mvp.address;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetAddressListResult;
import com.obnorel.android.base.mvp.BaseListClientView;
import com.obnorel.android.model.Address;

public interface AddressListView extends BaseListClientView<GetAddressListResult, GetBaseListResultClientResponse<GetAddressListResult>> {

    void executeOnDeleteSuccess(Address address);

}
