/*
 * Adds address deletion to the generic list presenter. The request is sent by id through the
 * view's API service while a wait dialog is shown, and the dialog is hidden on either outcome.
 * Errors reach the user only as a toast with the server message.
 */
package com.obnorel.android.mvp.address;

import com.obnorel.android.Application;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetAddressListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.Address;

public class AddressListPresenterImpl extends BaseListClientPresenterImpl<GetAddressListResult, GetBaseListResultClientResponse<GetAddressListResult>, AddressListView> implements AddressListPresenter {

    @Override
    public void requestDeleteConsignee(final Address consignee) {
        final AddressListView view = getView();

        view.showWaitDialog();

        view.createApiService()
                .deleteAddress(consignee.getId())
                .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                    @Override
                    public void onSuccess(EmptyResultClientResponse response) {
                        // The caller's own Address object is passed back, because the empty
                        // response carries nothing that identifies what was deleted.
                        view.executeOnDeleteSuccess(consignee);
                        view.hideWaitDialog();
                    }

                    @Override
                    public void onError(int code, String message) {
                        Application.showToastShort(message);

                        view.hideWaitDialog();
                    }
                });
    }
}
