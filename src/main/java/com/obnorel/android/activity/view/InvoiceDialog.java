/*
 * Bottom-anchored dialog that lets the user pick an invoice's type, header and content kind, shows
 * only the input rows that fit those picks, and builds a new Invoice from them on submit. The
 * constructor inflates the layout, wires three radio-group listeners that toggle row visibility,
 * selects defaults, and then calls setupUI to copy any given Invoice into the groups and fields.
 * setInvoice repeats that prefill later. On submit the dialog reads the checked ids, checks only
 * the fields for the chosen branch, and passes the result and the dialog itself to the delegate.
 * onCreate stretches the window to the full display width at the bottom.
 */
package com.obnorel.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.model.Invoice;
import com.obnorel.android.utils.InputUtils;
import com.midatia.common.kit.utils.TDevice;

/**
 * @ClassName: InvoiceDialog
 * @Description: 选择发票Dialog
 */
public class InvoiceDialog extends Dialog {

    RadioGroup mRgType;
    RadioButton mRbNormal;
    RadioButton mRbIncrease;

    RadioGroup mRgHead;
    RadioButton mRbPerson;
    RadioButton mRbUnit;

    RadioGroup mRgContent;
    RadioButton mRbDetail;
    RadioButton mRbCategory;

    /**
     * Panels shown one at a time by the type group's listener: normal type shows lyNormal,
     * increase type shows lyIncrease.
     */
    View lyNormal;
    View lyIncrease;

    TextView mTvContentTip;
    ScrollView mSvContent;

    EditText mEtTel;
    EditText mEtEmail;

    EditText mEtUnitName;
    EditText mEtRegAddress;
    EditText mEtRegTel;
    EditText mEtTaxId;
    EditText mEtBank;
    EditText mEtAccount;

    /**
     * Unit name and tax id used only for the normal type with a unit header. They are separate
     * from the increase-type fields above.
     */
    EditText mEtUnitName2;
    EditText mEtTaxId2;


    /**
     * Rows toggled by the header group's listener: the tel and email rows show for a personal
     * header, and the unit-name and tax rows show for a unit header.
     */
    View lyTel;
    View lyEmail;
    View lyUnitName;
    View lyTax;

    /**
     * May be null; submit then builds the Invoice but calls no one.
     */
    private InvoiceDialogDelegate mDelegate;

    /**
     * May be null, in which case setupUI leaves the defaults untouched.
     */
    private Invoice mInvoice;

    /**
     * Replaces the stored invoice and prefills from it. Fields are not cleared first, so text from
     * an earlier fill stays in any field the new invoice's branch does not write. Passing null
     * changes nothing on screen.
     */
    public void setInvoice(Invoice invoice) {
        mInvoice = invoice;
        setupUI();
    }

    public InvoiceDialog(Context context, Invoice invoice, InvoiceDialogDelegate delegate) {
        super(context, R.style.Widget_Dialog_Bottom);
        this.mInvoice = invoice;
        mDelegate = delegate;

        // Must run before setContentView below, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invoice, null);

        mRgType = (RadioGroup) view.findViewById(R.id.rg_type);
        mRbNormal = (RadioButton) view.findViewById(R.id.rb_normal);
        mRbIncrease = (RadioButton) view.findViewById(R.id.rb_increase);

        mRgHead = (RadioGroup) view.findViewById(R.id.rg_head);
        mRbPerson = (RadioButton) view.findViewById(R.id.rb_person);
        mRbUnit = (RadioButton) view.findViewById(R.id.rb_unit);

        mRgContent = (RadioGroup) view.findViewById(R.id.rg_content);
        mRbDetail = (RadioButton) view.findViewById(R.id.rb_detail);
        mRbCategory = (RadioButton) view.findViewById(R.id.rb_category);

        lyNormal = view.findViewById(R.id.ly_normal);
        lyIncrease = view.findViewById(R.id.ly_increase);

        mTvContentTip = (TextView) view.findViewById(R.id.tv_content_tip);

        mSvContent = (ScrollView) view.findViewById(R.id.sv_content);

        mEtTel = (EditText) view.findViewById(R.id.et_tel);
        mEtEmail = (EditText) view.findViewById(R.id.et_email);
        mEtUnitName = (EditText) view.findViewById(R.id.et_unit_name);
        mEtRegAddress = (EditText) view.findViewById(R.id.et_register_address);
        mEtRegTel = (EditText) view.findViewById(R.id.et_register_tel);
        mEtTaxId = (EditText) view.findViewById(R.id.et_tax_id);
        mEtBank = (EditText) view.findViewById(R.id.et_bank);
        mEtAccount = (EditText) view.findViewById(R.id.et_account);

        mEtUnitName2 = (EditText) view.findViewById(R.id.et_unit_name_2);
        mEtTaxId2 = (EditText) view.findViewById(R.id.et_tax_id_2);


        lyTel = view.findViewById(R.id.ly_tel);
        lyEmail = view.findViewById(R.id.ly_email);
        lyUnitName = view.findViewById(R.id.ly_unit_name);
        lyTax = view.findViewById(R.id.ly_tax);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClose();
            }
        });

        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        setContentView(view);

        // Registered before the check call at 152 so the default selection runs it and sets the
        // panel visibility. Choosing increase hides the personal option and forces the header
        // group to unit.
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                lyIncrease.setVisibility(checkedId == R.id.rb_increase ? View.VISIBLE : View.GONE);
                lyNormal.setVisibility(checkedId == R.id.rb_normal ? View.VISIBLE : View.GONE);
                mRbPerson.setVisibility(checkedId == R.id.rb_normal ? View.VISIBLE : View.GONE);
                if (checkedId == R.id.rb_increase) {
                    mRgHead.check(R.id.rb_unit);
                }
                // Scrolls back to the top so the start of the newly shown panel is in view.
                mSvContent.smoothScrollTo(0, 0);
            }
        });
        mRgType.check(R.id.rb_normal);

        //发票抬头
        mRgHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                lyTel.setVisibility(checkedId == R.id.rb_person ? View.VISIBLE : View.GONE);
                lyEmail.setVisibility(checkedId == R.id.rb_person ? View.VISIBLE : View.GONE);
                lyUnitName.setVisibility(checkedId == R.id.rb_unit ? View.VISIBLE : View.GONE);
                lyTax.setVisibility(checkedId == R.id.rb_unit ? View.VISIBLE : View.GONE);
            }
        });
        // The default personal header runs the listener above, showing the tel and email rows and
        // hiding the unit rows.
        mRgHead.check(R.id.rb_person);

        //发票内容
        mRgContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_detail) {
                    mTvContentTip.setText("发票内容将显示详细商品名称和价格信息");
                } else {
                    mTvContentTip.setText("发票内容将显示本单商品所属类别和价格信息");
                }
            }
        });
        // Selecting detail here fills the tip text, because the listener is already attached.
        mRgContent.check(R.id.rb_detail);
        // Runs last so a supplied invoice's values override the defaults just selected.
        setupUI();
    }

    private void setupUI() {

        if (mInvoice != null) {
            //设置信息
            mRgType.check(mInvoice.getInvoice_type() == Invoice.TYPE_NORMAL ? R.id.rb_normal : R.id.rb_increase);
            mRgHead.check(mInvoice.getInvoice_header() == Invoice.HEADER_PERSONAL ? R.id.rb_person : R.id.rb_unit);
            mRgContent.check(mInvoice.getInvoice_content_type() == Invoice.CONTENT_DETAIL ? R.id.rb_detail : R.id.rb_category);
            if (mInvoice.getInvoice_type() == Invoice.TYPE_NORMAL) {
                if (mInvoice.getInvoice_header() == Invoice.HEADER_PERSONAL) {
                    mEtTel.setText(mInvoice.getReceiver_tel());
                    mEtEmail.setText(mInvoice.getReceiver_email());
                    // Puts the cursor at the end of the prefilled text instead of the start.
                    mEtTel.setSelection(mEtTel.getText().length());
                } else {
                    mEtUnitName2.setText(mInvoice.getTitle());
                    mEtTaxId2.setText(mInvoice.getTax_id());
                    mEtUnitName2.setSelection(mEtUnitName2.getText().length());
                }
            } else {

                // The increase branch fills all six increase fields whatever the stored header is.
                mEtTaxId.setText(mInvoice.getTax_id());
                mEtUnitName.setText(mInvoice.getTitle());
                mEtAccount.setText(mInvoice.getBank_account());
                mEtBank.setText(mInvoice.getRegist_bank());
                mEtRegAddress.setText(mInvoice.getRegist_address());
                mEtRegTel.setText(mInvoice.getRegist_tel());
                mEtUnitName.setSelection(mEtUnitName.getText().length());
            }
        }
    }

    void clickClose() {
        dismiss();
    }

    /**
     * Builds a fresh Invoice rather than editing mInvoice. Fields that belong to the branch not
     * chosen are never set on it.
     */
    void submit() {
        Invoice invoice = new Invoice();
        invoice.setInvoice_type(mRgType.getCheckedRadioButtonId() == R.id.rb_normal ?
                Invoice.TYPE_NORMAL : Invoice.TYPE_INCREASE);
        invoice.setInvoice_header(mRgHead.getCheckedRadioButtonId() == R.id.rb_person ?
                Invoice.HEADER_PERSONAL : Invoice.HEADER_UNIT);
        invoice.setInvoice_content_type(mRgContent.getCheckedRadioButtonId() == R.id.rb_detail ?
                Invoice.CONTENT_DETAIL : Invoice.CONTENT_CATEGORY);
        if (mRgType.getCheckedRadioButtonId() == R.id.rb_normal) {
            //个人
            if (mRgHead.getCheckedRadioButtonId() == R.id.rb_person) {
                String tel = mEtTel.getText().toString().trim();
                // Only the phone is required for a personal header. For example, a tel of three
                // spaces trims to "" and stops here: focus moves to the tel field, a short toast
                // appears, and the keyboard opens. An empty email is accepted.
                if (TextUtils.isEmpty(tel)) {
                    mEtTel.requestFocus();
                    Application.showToastShort("请输入收票人手机号~");
                    TDevice.showSoftKeyboard(mEtTel);
                    return;
                }
                String email = mEtEmail.getText().toString().trim();
                invoice.setReceiver_tel(tel);
                invoice.setReceiver_email(email);
            }
            //单位
            else {
                // A false result from InputUtils.checkInput ends submit without calling the
                // delegate.
                boolean isValidity = InputUtils.checkInput(mEtUnitName2, mEtTaxId2);
                if (!isValidity) return;
                String taxId = mEtTaxId2.getText().toString().trim();

                invoice.setTitle(mEtUnitName2.getText().toString().trim());
                invoice.setTax_id(taxId);
            }
        }
        //增票
        else {
            // All six increase-type fields go to the check in this order. Values are read only
            // after it passes.
            EditText[] editTexts = {mEtUnitName, mEtRegAddress, mEtRegTel, mEtTaxId, mEtBank, mEtAccount};
            boolean isValidity = InputUtils.checkInput(editTexts);
            if (!isValidity) return;
            String unitName = mEtUnitName.getText().toString().trim();
            String registAddress = mEtRegAddress.getText().toString().trim();
            String registTel = mEtRegTel.getText().toString().trim();
            String taxId = mEtTaxId.getText().toString().trim();
            String bank = mEtBank.getText().toString().trim();
            String bankAccount = mEtAccount.getText().toString().trim();
            invoice.setTitle(unitName);
            invoice.setRegist_address(registAddress);
            invoice.setBank_account(bankAccount);
            invoice.setRegist_tel(registTel);
            invoice.setTax_id(taxId);
            invoice.setRegist_bank(bank);
        }
        // The delegate also gets this dialog. submit itself never dismisses, so closing after
        // success is left to the callback.
        if (mDelegate != null) mDelegate.onClickOkInvoice(invoice, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        lp.width = point.x;
        getWindow().setAttributes(lp);
    }

    /**
     * Callback that receives the built Invoice and the dialog that produced it.
     */
    public interface InvoiceDialogDelegate {
        void onClickOkInvoice(Invoice model, Dialog dialog);
    }
}
