/*
 * Lets a signed-in user create or edit one address and returns the outcome to the calling screen.
 * init picks the mode from the intent. A parcelable address means edit mode, with a delete action.
 * Otherwise the screen is in add mode, and the default flag may come from the intent. Every change
 * collects in mConsignee: the location dialog fills its area fields, and clickSave copies the text
 * fields in and passes it to the presenter. The presenter then calls one of the executeOn
 * callbacks, which set RESULT_OK and finish.
 */
package com.obnorel.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.SelectLocationDialog;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.model.Address;
import com.obnorel.android.model.Area;
import com.obnorel.android.mvp.address.AddressEditPresenter;
import com.obnorel.android.mvp.address.AddressEditPresenterImpl;
import com.obnorel.android.mvp.address.AddressEditView;
import com.obnorel.android.widget.CustomDialog;

public class AddressEditActivity extends MBaseActivity<AddressEditView, AddressEditPresenter>
        implements AddressEditView {
    /**
     * Boolean extra for add mode. When true, the new address starts as default and clickDefault
     * refuses to untick the box.
     */
    public static final String INTENT_KEY_DEF = "key_def";
    /**
     * Extra holding the Address to edit. It uses the same key string as
     * AddressListActivity.INTENT_KEY_CONSIGNEE, which the result intents use.
     */
    public static final String INTENT_KEY_CONSIGNEE = "key_consignee";
    EditText mEtAddress;
    CheckBox mCbDefault;
    TextView mTvLocation;
    EditText mEtMobile;
    EditText mEtName;
    /**
     * Working copy of the address. It starts empty, so getId() is 0, which clickSave and
     * onActionRightClick read as not yet saved. In edit mode init replaces it with the address
     * from the intent.
     */
    private Address mConsignee = new Address();
    /**
     * Read only in add mode. In edit mode it stays false, so the default box can always be
     * toggled.
     */
    private boolean mDef;
    /**
     * Created on the first click and then reused, so the same delegate keeps writing into
     * mConsignee.
     */
    private SelectLocationDialog mLocationDialog;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public AddressEditPresenter createPresenter() {
        return new AddressEditPresenterImpl();
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back_with_right_text;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_address_edit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle(R.string.title_add_address);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mEtAddress = (EditText) findViewById(R.id.et_address);
        mCbDefault = (CheckBox) findViewById(R.id.cb_default);
        Intent intent = getIntent();
        if (intent != null) {
            // A present address switches to edit mode: delete text on the right, edit title, and
            // fields filled from it. Without one, only the default flag is read, and the new
            // address keeps id 0.
            Address address = intent.getParcelableExtra(INTENT_KEY_CONSIGNEE);
            if (address != null) {
                setActionBarRight(R.string.delete);
                setActionBarTitle(R.string.title_edit_address);
                mConsignee = address;
                fillUI();
            } else {
                mDef = intent.getBooleanExtra(INTENT_KEY_DEF, false);
                mCbDefault.setChecked(mDef);
            }
        }
    }

    /**
     * Click handler for the default row. When mDef is true the box cannot change, e.g. mDef true
     * with the box checked does nothing. With mDef false, a checked box becomes unchecked and the
     * reverse.
     */
    public void clickDefault(View view) {
        if (!mDef) {
            mCbDefault.setChecked(!mCbDefault.isChecked());
        }

    }

    @Override
    protected void onActionRightClick(View view) {
        // Only a saved address (id not 0) can be deleted, so in add mode the right action does
        // nothing. The presenter is called only after the user confirms in the dialog.
        if (mConsignee != null && mConsignee.getId() != 0) {
            new CustomDialog.Builder(this)
                    .setMessage(R.string.dialog_message_delete_address)
                    .setNegative(R.string.cancel, null)
                    .setPositive(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            presenter.requestDeleteConsignee(mConsignee.getId());
                        }
                    })
                    .show();
        }
    }

    private void fillUI() {
        mEtName.setText(mConsignee.getReceiver_name());
        // Places the cursor after the loaded name, so typing appends to it.
        mEtName.setSelection(mEtName.getText().toString().length());
        mEtMobile.setText(mConsignee.getPhone());
        mEtAddress.setText(mConsignee.getAddress());
        mCbDefault.setChecked(mConsignee.is_default());
        // Joins the three place names with no separator, as the location dialog callback does.
        mTvLocation.setText(mConsignee.getProvince() + mConsignee.getCity() + mConsignee.getDistrict());
    }

    /**
     * Checks the fields in screen order and stops at the first problem with a toast. Text fields
     * also get focus; the area cannot, because it is chosen in a dialog.
     */
    public void clickSave(View view) {
        String consignee = mEtName.getText().toString().trim();
        String mobile = mEtMobile.getText().toString().trim();
        String detail = mEtAddress.getText().toString().trim();
        if (TextUtils.isEmpty(consignee)) {
            Application.showToastShort(getString(R.string.hint_input_consignee));
            mEtName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            Application.showToastShort(getString(R.string.hint_input_mobile));
            mEtMobile.requestFocus();
            return;
        }
        // Area id and tree path are set only by the location dialog callback. A new address cannot
        // pass this check until a location is picked; an edited address passes with its loaded
        // values.
        if (mConsignee.getArea_id() == 0 || TextUtils.isEmpty(mConsignee.getArea_tree_path())) {
            Application.showToastShort(getString(R.string.hint_select_area));
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            Application.showToastShort(getString(R.string.hint_input_address));
            mEtAddress.requestFocus();
            return;
        }
        // Values are copied into mConsignee only after every check passes, so a rejected save
        // leaves the model as it was.
        mConsignee.setReceiver_name(consignee);
        mConsignee.setPhone(mobile);
        mConsignee.setAddress(detail);
        mConsignee.setIs_default(mCbDefault.isChecked());
        // Id 0 means the address was never saved, so it is added. Any other id updates the
        // existing record.
        if (mConsignee.getId() == 0) {
            presenter.requestAddAddress(mConsignee);
        } else {
            presenter.requestEditAddress(mConsignee);
        }

    }

    public void clickSelectLocation(final View view) {
        if (mLocationDialog == null) {
            mLocationDialog = new SelectLocationDialog(this);
            mLocationDialog.setSelectLocationDelegate(new SelectLocationDialog.SelectLocationDelegate() {
                @Override
                public void onLocationSelected(Area province, Area city, Area area) {
                    // Stores the area id and tree path that clickSave requires, plus the three
                    // names used for display.
                    mConsignee.setArea_id(area.getId());
                    mConsignee.setArea_tree_path(area.getTree_path());
                    mConsignee.setProvince(province.getName());
                    mConsignee.setCity(city.getName());
                    mConsignee.setDistrict(area.getName());
                    // Empty names are skipped, e.g. province "A", empty city and district "C"
                    // display as "AC".
                    StringBuffer result = new StringBuffer();
                    if (!TextUtils.isEmpty(mConsignee.getProvince())) {
                        result.append(mConsignee.getProvince());
                    }
                    if (!TextUtils.isEmpty(mConsignee.getCity())) {
                        result.append(mConsignee.getCity());
                    }
                    if (!TextUtils.isEmpty(mConsignee.getDistrict())) {
                        result.append(mConsignee.getDistrict());
                    }
                    mTvLocation.setText(result.toString());
                }
            });
        }
        mLocationDialog.show();

    }

    @Override
    public void executeOnAddSuccess(Address address) {
        // Returns the saved address under the list screen's key, which AddressListActivity reads
        // for REQUEST_CODE_ADD.
        Intent intent = new Intent();
        intent.putExtra(AddressListActivity.INTENT_KEY_CONSIGNEE, address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void executeOnEditSuccess(Address address) {
        Intent intent = new Intent();
        intent.putExtra(AddressListActivity.INTENT_KEY_CONSIGNEE, address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void executeOnDeleteSuccess() {
        Application.showToastShort(R.string.address_delete_success);
        // Returns RESULT_OK with no address. The list screen handles this by reloading.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Reports that this screen needs a signed-in user.
     */
    @Override
    public boolean isNeedSignIn() {
        return true;
    }
}
