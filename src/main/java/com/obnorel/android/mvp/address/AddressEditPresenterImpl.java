/*
 * Sends add, update and delete address requests through the view's API service and reports each
 * outcome to the attached AddressEditView. Every request follows the same order: show the wait
 * dialog, enqueue the call, then hide the dialog in whichever callback runs. On success the
 * server's result goes to the view. On failure the server message appears as a short toast and the
 * view gets no other call.
 */
package com.obnorel.android.mvp.address;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.api.response.SaveAddressResultResponse;
import com.obnorel.android.model.Address;

public class AddressEditPresenterImpl extends MvpBasePresenter<AddressEditView> implements AddressEditPresenter {

    @Override
    public void requestAddAddress(final Address address) {
        // The view is read once and captured, so both callbacks use this same reference when the
        // response arrives.
        final AddressEditView view = getView();

        view.showWaitDialog();

        // Every address field except the id is sent; the update request differs only by passing
        // the id first.
        view.createApiService()
                .saveAddress(address.getReceiver_name(), address.getArea_id(), address.getArea_tree_path(),
                        address.getProvince(), address.getCity(), address.getDistrict(), address.getPhone(),
                        address.getAddress(), address.getZip_code(), address.is_default())
                .enqueue(new BaseCallbackClient<SaveAddressResultResponse>() {
                    @Override
                    public void onSuccess(SaveAddressResultResponse response) {
                        view.hideWaitDialog();
                        // The view receives the Address from the response data, not the object
                        // passed in, so the screen shows what the server returned.
                        view.executeOnAddSuccess(response.getData());
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The toast is shown before the dialog is hidden, and the view receives no
                        // error callback.
                        Application.showToastShort(message);

                        view.hideWaitDialog();
                    }
                });
    }

    @Override
    public void requestEditAddress(final Address address) {
        final AddressEditView view = getView();

        view.showWaitDialog();

        view.createApiService()
                .updateAddress(address.getId(), address.getReceiver_name(), address.getArea_id(),
                        address.getArea_tree_path(), address.getProvince(), address.getCity(), address.getDistrict(),
                        address.getPhone(), address.getAddress(), address.getZip_code(), address.is_default())
                .enqueue(new BaseCallbackClient<SaveAddressResultResponse>() {
                    @Override
                    public void onSuccess(SaveAddressResultResponse response) {
                        view.hideWaitDialog();
                        view.executeOnEditSuccess(response.getData());
                    }

                    @Override
                    public void onError(int code, String message) {
                        Application.showToastShort(message);

                        view.hideWaitDialog();
                    }
                });
    }

    @Override
    public void requestDeleteConsignee(long recId) {
        final AddressEditView view = getView();

        view.showWaitDialog();

        view.createApiService()
                .deleteAddress(recId)
                .enqueue(new BaseCallbackClient<EmptyResultClientResponse>() {
                    @Override
                    public void onSuccess(EmptyResultClientResponse response) {
                        // Unlike add and edit, the view is told of the deletion before the wait
                        // dialog is hidden.
                        view.executeOnDeleteSuccess();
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
