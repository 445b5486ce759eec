/*
 * Shows the signed-in user's addresses, fetched in one request, in one of two modes chosen from
 * the launch intent. Given a current address it acts as a picker: tapping an item, or adding a new
 * address, sends that address back with RESULT_OK and finishes. Otherwise taps open the editor,
 * and successful returns from the editor reload the list. Deletion goes through the presenter
 * after a confirm dialog, and the item is then removed from the adapter directly.
 */
package com.obnorel.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obnorel.android.R;
import com.obnorel.android.adapter.AddressListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetAddressListResult;
import com.obnorel.android.base.BaseListClientActivity;
import com.obnorel.android.model.Address;
import com.obnorel.android.mvp.address.AddressListPresenter;
import com.obnorel.android.mvp.address.AddressListPresenterImpl;
import com.obnorel.android.mvp.address.AddressListView;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.base.ListBaseAdapter;

import rx.Observable;

public class AddressListActivity
        extends BaseListClientActivity<GetAddressListResult, GetBaseListResultClientResponse<GetAddressListResult>, AddressListView, AddressListPresenter>
        implements AddressListView, AddressListAdapter.AddressOperationDelegate, AdapterView.OnItemClickListener {
    public static final String INTENT_KEY_CONSIGNEE = "key_consignee";
    /**
     * Request codes that let onActivityResult tell an add apart from an edit or delete.
     */
    private static final int REQUEST_CODE_ADD = 1;
    private static final int REQUEST_CODE_EDIT = 2;
    /**
     * Address passed in by the caller; non-null means picker mode.
     */
    private Address mConsignee;
    private boolean mFromSelect;

    /**
     * Besides building the adapter, reads the launch intent to set mConsignee and mFromSelect, and
     * marks the passed address as selected in the adapter.
     */
    @Override
    protected ListBaseAdapter generateAdapter() {
        AddressListAdapter adapter = new AddressListAdapter(this);
        Intent intent = getIntent();
        if (intent != null) {
            mConsignee = intent.getParcelableExtra(INTENT_KEY_CONSIGNEE);
            if (mConsignee != null) {
                mFromSelect = true;
                adapter.setSelected(mConsignee);
            }
        }
        return adapter;
    }

    @Override
    public AddressListPresenter createPresenter() {
        return new AddressListPresenterImpl();
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setActionBarTitle(R.string.title_address_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so an editor closed without saving changes nothing.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_ADD) {
                // In picker mode a newly added address becomes the choice and is returned at once,
                // with no reload. If the result carries no address, the screen stays open.
                if (mConsignee != null) {
                    Address consignee = data.getParcelableExtra(INTENT_KEY_CONSIGNEE);
                    if (consignee != null) {
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_KEY_CONSIGNEE, consignee);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else refresh(false);
            } else if (requestCode == REQUEST_CODE_EDIT) {
                // Edits and deletions both return under REQUEST_CODE_EDIT, so the list is reloaded
                // in either case.
                refresh(false);
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void clickAdd(View view) {
        // Passes whether the list is empty as the boolean argument, e.g. 0 items gives true and 3
        // items gives false.
        ActivityHelper.goAddressEdit(this, getAdapter().getDataSize() <= 0, REQUEST_CODE_ADD);

    }

    @Override
    public void onEditAddressClick(Address consignee) {
        ActivityHelper.goAddressEdit(this, consignee, REQUEST_CODE_EDIT);
    }

    @Override
    public void onDeleteAddressClick(final Address consignee) {
        new CustomDialog.Builder(this)
                .setMessage(R.string.dialog_message_confirm_to_delete_address)
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestDeleteConsignee(consignee);
                    }
                })
                .show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // In picker mode a tap returns the tapped address to the caller; otherwise it opens that
        // address in the editor.
        if (mFromSelect) {
            Address address = (Address) getAdapter().getItem(i);
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_CONSIGNEE, address);
            setResult(RESULT_OK, intent);
            finish();

        } else {
            ActivityHelper.goAddressEdit(this, (Address) getAdapter().getItem(i), REQUEST_CODE_EDIT);
        }
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetAddressListResult>> getRequestObservable(ApiService apiService, int page, int size) {
        return apiService.getAddressList();
    }

    @Override
    protected boolean needLoadMore() {
        return false;
    }

    @Override
    protected boolean needDivider() {
        return false;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public boolean isNeedSignIn() {
        return true;
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_address_list);
    }

    @Override
    public void executeOnDeleteSuccess(Address consignee) {
        // Updates the list locally instead of reloading, and switches to the empty view once the
        // last address is gone.
        getAdapter().removeItem(consignee);
        if (getAdapter().getDataSize() <= 0) {
            showEmpty(getListEmpty());
        }
    }

}
