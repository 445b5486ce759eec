/*
 * Presenter contract for the address list: list loading inherited from the base list presenter
 * typed to address results, plus deleting one address.
 */
package com.obnorel.android.mvp.address;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetAddressListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.Address;

public interface AddressListPresenter extends BaseListClientPresenter<GetAddressListResult, GetBaseListResultClientResponse<GetAddressListResult>, AddressListView> {

    void requestDeleteConsignee(Address consignee);

}
