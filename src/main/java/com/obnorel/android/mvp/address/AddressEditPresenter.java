/*
 * Presenter contract for the address edit screen: add, update or delete one address, with results
 * reported to AddressEditView.
 */
package com.obnorel.android.mvp.address;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.Address;

public interface AddressEditPresenter extends MBasePresenter<AddressEditView> {

    void requestAddAddress(Address address);

    void requestEditAddress(Address consignee);

    void requestDeleteConsignee(long recId);

}
