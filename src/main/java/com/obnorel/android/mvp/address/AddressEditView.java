/*
 * Callbacks the address edit presenter invokes after a successful add, update or delete.
 */
package com.obnorel.android.mvp.address;

import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.Address;

public interface AddressEditView extends MBaseView {

    void executeOnAddSuccess(Address address);

    void executeOnEditSuccess(Address address);

    void executeOnDeleteSuccess();

}
