/*
 * A LinearLayout that inflates the settlement address cell into itself and shows one of two rows:
 * an add-address row, or the chosen consignee's name, phone and full address. Callers set the
 * delegate and the consignee, then call updateViews, which reads that state, binds both rows'
 * click handlers and switches which row is visible. The setters alone never refresh the screen.
 * Clicks go back to the caller through OperationDelegate.
 */
package com.obnorel.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.Address;

/**
 * 结算页 使用地址 view
 */

public class SettlementAddressView extends LinearLayout {
    /**
     * Value returned by inflate with attachToRoot true, which is this view itself, so every lookup
     * in updateViews searches the inflated cell.
     */
    private View convertView;
    private OperationDelegate mDelegate;
    private Address mConsignee;
    private int mConsigneeDisplayType;
    private String mName;
    private String mMobile;
    //是否为公司的公共地址
    private boolean publicAddress = true;

    public SettlementAddressView(Context context) {
        super(context);
        init(context);
    }

    public SettlementAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlementAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SettlementAddressView(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Overload of init that takes the delegate. Until it is called, both click handlers in
     * updateViews do nothing because of their null checks.
     */
    public void init(OperationDelegate delegate) {
        mDelegate = delegate;
    }

    private void init(Context context) {
        convertView = LayoutInflater.from(context).inflate(R.layout.list_cell_settlement_address, this,
                true);
    }

    public void setConsigneeDisplayType(int consigneeDisplayType) {
        mConsigneeDisplayType = consigneeDisplayType;
    }

    public void setConsignee(Address consignee) {
        mConsignee = consignee;
    }

    public Address getConsignee() {
        return mConsignee;
    }

    public boolean isPublicAddress(){
        return publicAddress;
    }

    public void setMobileAndName(String name, String mobile) {
        mName = name;
        mMobile = mobile;
    }

    public void updateViews() {
        final View lyAddress = convertView.findViewById(R.id.ly_address);
        lyAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.onAddAddressClick();
                }
            }
        });
        final View lyInfo = convertView.findViewById(R.id.ly_info);
        lyInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.onSelectAddressClick(mConsignee);
                }
            }
        });

        // With no consignee only the add row shows. INVISIBLE rather than GONE keeps the hidden
        // row's space in the layout.
        if (mConsignee == null) {
            lyAddress.setVisibility(VISIBLE);
            lyInfo.setVisibility(INVISIBLE);
        } else {
            lyAddress.setVisibility(INVISIBLE);
            lyInfo.setVisibility(VISIBLE);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvTel = (TextView) convertView.findViewById(R.id.tv_tel);
            TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            tvName.setText(mConsignee.getReceiver_name());
            tvTel.setText(mConsignee.getPhone());
            // The area name and street address are joined with no separator, e.g. area "X
            // District" and address "1 Road" give "X District1 Road".
            tvAddress.setText(mConsignee.getArea_full_name() + mConsignee.getAddress());
        }

    }

    /**
     * onAddAddressClick fires from the empty-state row. onSelectAddressClick fires from the filled
     * row and receives mConsignee as it is at click time, because the listener reads the field
     * only when clicked.
     */
    public interface OperationDelegate {
        void onAddAddressClick();

        void onSelectAddressClick(Address consignee);
    }
}
