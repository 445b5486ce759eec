/*
 * Binds Address items into list cells that show the receiver name, phone and full address. Each
 * cell has edit and delete controls that report the clicked item to a delegate. An optional
 * selected address changes how cells mark themselves. When it is set, the marker follows id
 * equality with it. When it is null, the marker shows each item's own default flag and the empty
 * view is visible.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.Address;
import com.midatia.common.base.ListBaseAdapter;

public class AddressListAdapter extends ListBaseAdapter<Address, AddressListAdapter.ViewHolder> {
    /**
     * The caller's chosen address. Null turns off selection mode, so the marker falls back to
     * is_default. Setting it does not refresh rows that are already bound.
     */
    private Address mSelected;

    public void setSelected(Address mSelected) {
        this.mSelected = mSelected;
    }

    public interface AddressOperationDelegate {
        void onEditAddressClick(Address address);

        void onDeleteAddressClick(Address address);
    }

    /**
     * May be null, and both click handlers check it and then ignore the click.
     */
    private AddressOperationDelegate mDelegate;

    public AddressListAdapter(AddressOperationDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void bindViewHolder(int position, final ViewHolder holder, int viewType, final Address item) {
        holder.name.setText(item.getReceiver_name());
        holder.tel.setText(item.getPhone());
        // Area name and street address are joined directly, with no separator between them.
        holder.address.setText(item.getArea_full_name() + item.getAddress());
        // Listeners are set again on every bind, so a recycled view reports the item that is
        // currently bound to it and not an earlier one.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelegate != null) {
                    mDelegate.onEditAddressClick(item);
                }
            }
        });
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelegate != null) {
                    mDelegate.onDeleteAddressClick(item);
                }
            }
        });
        // The checkbox state is computed by id, but the box is then hidden, so only the default
        // marker shows selection visually.
        holder.selected.setChecked(mSelected != null && mSelected.getId() == item.getId());
        holder.selected.setVisibility(View.GONE);
        holder.empty.setVisibility(mSelected == null ? View.VISIBLE : View.GONE);
        if (mSelected != null) {
            // For example, with a selection of id 7, only the row whose item id is 7 is marked,
            // whatever its is_default value.
            holder.defaultView.setSelected(mSelected.getId() == item.getId());
        } else {
            holder.defaultView.setSelected(item.is_default());
        }
    }

    @Override
    public ViewHolder createViewHolder(int position, int viewType, ViewGroup parent) {
        // Each cell is built from list_cell_address, and the ViewHolder looks up its child views
        // once so later binds reuse them.
        View convertView = getConvertView(parent, R.layout.list_cell_address);
        return new ViewHolder(convertView, 0);
    }

    static class ViewHolder extends ListBaseAdapter.BaseViewHolder {
        TextView name;
        TextView tel;
        TextView address;
        TextView defaultView;
        View del;
        View edit;
        View empty;
        CheckBox selected;

        public ViewHolder(View convertView, int viewtype) {
            super(convertView, viewtype);
            tel = (TextView) convertView.findViewById(R.id.tv_tel);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            address = (TextView) convertView.findViewById(R.id.tv_address);
            edit = convertView.findViewById(R.id.tv_edit);
            selected = (CheckBox) convertView.findViewById(R.id.cb_select);
            empty = convertView.findViewById(R.id.empty);
            defaultView = (TextView) convertView.findViewById(R.id.tv_is_default);
            del = convertView.findViewById(R.id.tv_delete);
        }

    }
}
