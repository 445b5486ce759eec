/*
 * Builds the settlement list. Position 0 is an address view, and every later position shows one
 * pre-order item from the presenter. Items are grouped by buy type: the first row of each run
 * shows a header and the last row shows a subtotal and delivery-payment block. The presenter
 * supplies items, amounts, the invoice flag and the ATTR_DAHUO delivery flag, while the adapter
 * itself keeps the ATTR_JIANYANG delivery choice and the last touched message box. Clicks redraw
 * checkboxes in place and report to the delegate. Item rows read `_data`, which loadData fills
 * from the presenter.
 */
package com.obnorel.android.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.SettlementAddressView;
import com.obnorel.android.model.Invoice;
import com.obnorel.android.model.OrderItem;
import com.obnorel.android.model.Product;
import com.obnorel.android.mvp.order.SettlementCenterPresenter;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceUtils;
import com.midatia.common.base.ListBaseAdapter;

public class SettlementCenterAdapter extends ListBaseAdapter {

	private int index = -1; // item whose message box was last touched, -1 for none
	private int jianYangDeliveryType = 0; // 0-顺丰到付 1-普通快递
	/**
	 * Source of the items, amounts, invoice and ATTR_DAHUO delivery flags read on every bind; its
	 * state outlives view recycling.
	 */
	private final SettlementCenterPresenter mPresenter;

	/**
	 * May be null; every call through it is guarded by a null check.
	 */
	private SettlementOperationDelegate mDelegate;

	/**
	 * Callbacks for settlement choices made in the list; the address view reports through the
	 * inherited operation delegate.
	 */
	public static interface SettlementOperationDelegate extends
			SettlementAddressView.OperationDelegate {

		void onSetInvoice();

		void onJianYangDeliveryPayChanged(int currentType);

		void onDaHuoDeliveryPayChanged(boolean daHuoNeedPayDelivery);

		void onInvoiceChanged(boolean needInvoice);

	}

	public SettlementCenterAdapter(SettlementCenterPresenter mPresenter, SettlementOperationDelegate mDelegate) {
		this.mPresenter = mPresenter;
		this.mDelegate = mDelegate;
	}

	/**
	 * Reads the presenter's flag, so it matches whatever the ATTR_DAHUO delivery checkboxes last
	 * set.
	 */
	public boolean isNeedPayDelivery() {
		return mPresenter.isDaHuoNeedPayDelivery();
	}
	/**
	 * True for type 0, which is both the default and the value the payNo row sets.
	 */
	public boolean isJianYangDeliverySF() {
		return jianYangDeliveryType == 0;
	}

	/**
	 * Replaces the adapter data with the presenter's pre-order items; rows 1..n map to these items
	 * in order.
	 */
	public void loadData() {
		setData(mPresenter.getPreOrderItems());
	}

	@Override
	public int getDataSize() {
		return super.getDataSize() + 1; // 在index = 0的位置多显示一个address
	}

	@Override
	public ListBaseAdapter.BaseViewHolder createViewHolder(int position,
			int viewType, ViewGroup root) {
		return null;
	}

    public void bindViewHolder(int position, BaseViewHolder viewHolder, int vt, Object object) {}

	@Override
	protected View getRealView(final int position, View convertView, ViewGroup root) {
		// The address view is built fresh on each bind and is never recycled through a holder.
		if (position == 0) {
			SettlementAddressView mSettlementAddressView = new SettlementAddressView(root.getContext());
			mSettlementAddressView.setConsignee(mPresenter.getBuyerAddressInfo());
			mSettlementAddressView.init(mDelegate);
			mSettlementAddressView.updateViews();
			return mSettlementAddressView;
		}

		ViewHolder holder = null;
		// This method gives the address view no tag, so a recycled address view arriving here has
		// a null tag. It is inflated over instead of being cast to ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getConvertView(root, R.layout.list_cell_settlement_cart_item);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// List position p shows `_data[p-1]` because row 0 is the address. The previous item is
		// then `_data[p-2]` and the next is `_data[p]`.
		final int itemPosition = position - 1;
		final OrderItem item = (OrderItem) _data.get(itemPosition);

		// the previous and the next item decide whether the group header and the group footer are shown
		final OrderItem previousItem = position - 2 >= 0 ? (OrderItem) _data.get(position - 2) : null;
		// Null on the last list row, for example position 3 with three items. That null is what
		// marks the end-of-list totals and invoice section.
		final OrderItem nextItem = position >= 0 && position < _data.size() ? (OrderItem) _data.get(position) : null;

		// Header rule, traced on items [J, D, D] at positions 1..3. Position 1 has no previous
		// item, so the header shows. Position 2's previous item is J, which differs, so its header
		// shows. Position 3 follows D, so its header is hidden. Only adjacent items are compared,
		// so each run of equal buy type gets its own header.
		if (previousItem == null || previousItem.getLocalBuyType() != item.getLocalBuyType()) {
			holder.orderType.setVisibility(View.VISIBLE);
			if (item.getLocalBuyType() == Product.ATTR_JIANYANG) {
				holder.orderType.setText("剪样单");
			} else if (item.getLocalBuyType() == Product.ATTR_DAHUO) {
				holder.orderType.setText("大货单");
			}
		} else {
			holder.orderType.setVisibility(View.GONE);
		}

		// The tip appears only under the very last row, and only when the presenter holds an
		// ATTR_DAHUO pre-order.
		if (nextItem == null && mPresenter.getPreDaHuoOrder() != null) {
			holder.tip.setVisibility(View.VISIBLE);
		} else {
			holder.tip.setVisibility(View.GONE);
		}

		// Mid-run rows hide the whole subtotal block; it is drawn once, on the row where the buy
		// type changes or the list ends.
		if (nextItem != null && item.getLocalBuyType() == nextItem.getLocalBuyType()) {
			holder.rlTotal.setVisibility(View.GONE);
			holder.rlDeliver.setVisibility(View.GONE);
			holder.rlAllPrice.setVisibility(View.GONE);
			holder.deposit.setVisibility(View.GONE);
		} else {
			if (item.getLocalBuyType() == Product.ATTR_JIANYANG) {
				holder.rlTotal.setVisibility(View.GONE);
				holder.priceLabel.setText("剪样单小计");
				holder.rlTotal.setVisibility(View.VISIBLE);
				holder.rlDeliver.setVisibility(View.VISIBLE);
				holder.rlAllPrice.setVisibility(View.GONE);
				// Subtotal is the ATTR_JIANYANG order's sku amount alone; its delivery choice adds
				// nothing here.
				holder.totalPrice.setText(PriceUtils.getFormatPriceWithPrefix(mPresenter.getPreJianYangOrder().getSku_real_amount()));
				holder.deposit.setVisibility(View.GONE);
				holder.mTvDeliveryLabel1.setText("顺丰快递 运费到付");
				holder.mTvDeliveryLabel2.setText("普通快递 运费到付");

				final ImageView payNo = holder.ivPayNo;
				final ImageView payYes = holder.ivPayYes;

				// Listeners are set again on every bind, so a recycled holder always acts on the
				// current adapter and presenter state.
				holder.payNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Once the order exists the delivery choice is frozen; the handler shows a
						// toast and changes nothing.
						if (mPresenter.hasCreatedOrder()) {
							Application.showToastShort(R.string.tip_order_has_been_created_v2);
							return;
						}
						// The choice lives in the adapter field rather than the presenter, so it
						// survives rebinding but not a new adapter.
						jianYangDeliveryType = 0;
						payNo.setImageResource(jianYangDeliveryType == 0 ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
						payYes.setImageResource(jianYangDeliveryType != 0 ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
						if (mDelegate != null) {
							mDelegate.onJianYangDeliveryPayChanged(jianYangDeliveryType);
						}
					}
				});

				holder.payYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mPresenter.hasCreatedOrder()) {
							Application.showToastShort(R.string.tip_order_has_been_created_v2);
							return;
						}
						jianYangDeliveryType = 1;
						payNo.setImageResource(jianYangDeliveryType == 0 ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
						payYes.setImageResource(jianYangDeliveryType != 0 ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
						if (mDelegate != null) {
							mDelegate.onJianYangDeliveryPayChanged(jianYangDeliveryType);
						}
					}
				});

				// Checkbox state is re-derived from the field on each bind, so recycled rows show
				// the current choice.
				holder.ivPayNo.setImageResource(jianYangDeliveryType == 0 ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
				holder.ivPayYes.setImageResource(jianYangDeliveryType != 0 ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
			} else if (item.getLocalBuyType() == Product.ATTR_DAHUO) {
				holder.priceLabel.setText("大货单小计");
				holder.allPriceLabel.setText("大货商品小计");
				holder.rlTotal.setVisibility(View.VISIBLE);
				holder.rlDeliver.setVisibility(View.VISIBLE);
				holder.rlAllPrice.setVisibility(View.VISIBLE);
				holder.allPrice.setText(PriceUtils.getFormatPriceWithPrefix(mPresenter.getPreDaHuoOrder().getSku_real_amount()));
				holder.delivery.setText(PriceUtils.getFormatPriceWithPrefix(mPresenter.getPreDaHuoOrder().getDelivery_real_amount()));
				// Total is the sku amount plus delivery only when delivery is paid online. For
				// example, 100 + 12 gives 112; with pay-on-delivery it stays 100.
				float totalPrice = mPresenter.getPreDaHuoOrder().getSku_real_amount();
				if (mPresenter.isDaHuoNeedPayDelivery()) {
					totalPrice += mPresenter.getPreDaHuoOrder().getDelivery_real_amount();
				}
				holder.totalPrice.setText(PriceUtils.getFormatPriceWithPrefix(totalPrice));
				holder.deposit.setVisibility(View.VISIBLE);
				holder.tvDeposit.setText(PriceUtils.getFormatPriceWithPrefix(mPresenter.getPreDaHuoOrder()
						.getOrigin_deposit_amount()));
				holder.mTvDeliveryLabel1.setText("运费到付");
				holder.mTvDeliveryLabel2.setText("运费在线支付");

				final ImageView payNo = holder.ivPayNo;
				final ImageView payYes = holder.ivPayYes;
				final TextView totalPriceTV = holder.totalPrice;
				final TextView mTvTotalAmount = holder.mTvTotalAmount;

				holder.payNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPresenter.hasCreatedOrder()) {
							Application.showToastShort(R.string.tip_order_has_been_created_v2);
							return;
						}
						// Writes the flag to the presenter first and then reads it back, so the
						// checkboxes and the delegate reflect the presenter's resulting state.
						mPresenter.setNeedBigGoodsDelivery(false);
						boolean daHuoNeedPayDelivery = mPresenter.isDaHuoNeedPayDelivery();
						payNo.setImageResource(!daHuoNeedPayDelivery ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
						payYes.setImageResource(daHuoNeedPayDelivery ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
						if (mDelegate != null) {
							mDelegate.onDaHuoDeliveryPayChanged(daHuoNeedPayDelivery);
						}
					}
				});

				holder.payYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPresenter.hasCreatedOrder()) {
							Application.showToastShort(R.string.tip_order_has_been_created_v2);
							return;
						}
						mPresenter.setNeedBigGoodsDelivery(true);
						boolean daHuoNeedPayDelivery = mPresenter.isDaHuoNeedPayDelivery();
						payNo.setImageResource(!daHuoNeedPayDelivery ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
						payYes.setImageResource(daHuoNeedPayDelivery ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
						if (mDelegate != null) {
							mDelegate.onDaHuoDeliveryPayChanged(daHuoNeedPayDelivery);
						}
					}
				});

				// Initial checkbox state is read from the presenter each bind, keeping recycled
				// rows consistent with prior clicks.
				boolean daHuoNeedPayDelivery = mPresenter.isDaHuoNeedPayDelivery();
				holder.ivPayNo.setImageResource(!daHuoNeedPayDelivery ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
				holder.ivPayYes.setImageResource(daHuoNeedPayDelivery ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
			}
		}

		ImageDisplay.display(holder.icon, item.getSku_thumb());
		holder.name.setText(item.getSku_name());
		holder.price.setText(PriceUtils.getFormatPriceWithPrefix(item.getReal_unit_price()));
		holder.num.setText("X" + item.getBuy_nums());
		String unit = "";
		// A buy unit outside these four cases leaves unit empty, so the label shows only "/".
		switch (item.getBuy_unit()) {
		case Product.UNIT_KG:
			unit = holder.unit.getResources().getString(R.string.unit_kg);
			break;
		case Product.UNIT_YARD:
			unit = holder.unit.getResources().getString(R.string.unit_yard);
			break;
		case Product.UNIT_METER:
			unit = holder.unit.getResources().getString(R.string.unit_meter);
			break;
		case Product.UNIT_STRIP:
			unit = holder.unit.getResources().getString(R.string.unit_strip);
			break;
		}
		holder.unit.setText("/" + unit);

		// The type tag is shown only for ATTR_DAHUO items, where maturity picks its text.
		if (item.getLocalBuyType() == Product.ATTR_JIANYANG) {

			holder.type.setVisibility(View.GONE);
			holder.buyType.setText(R.string.attr_type_jianyang_short);
			holder.buyType.setBackgroundResource(R.drawable.tag_purple_bg);

		} else if (item.getLocalBuyType() == Product.ATTR_DAHUO) {
			holder.type.setVisibility(View.VISIBLE);
			holder.buyType.setText(R.string.attr_type_dahuo_short);
			holder.buyType.setBackgroundResource(R.drawable.tag_red_bg);
			switch (item.getMaturity()) {
			case Product.TYPE_PEI_BU:
				holder.type.setText(R.string.type_cloth);
				break;
			case Product.TYPE_CHENG_PIN:
				holder.type.setText(R.string.type_product);
				break;
			}
		}

		// The grand total and the invoice section are shown only on the final row; every other row
		// hides all of them.
		if (nextItem == null) {
			holder.totalAmountSplit.setVisibility(View.VISIBLE);
			holder.lyTotalAmount.setVisibility(View.VISIBLE);
			holder.mTvTotalAmount.setText(PriceUtils.getFormatPriceWithPrefix(mPresenter.getTotalAmount()));
			holder.invoiceBigSplit.setVisibility(View.VISIBLE);
			holder.lyInvoice.setVisibility(View.VISIBLE);
			// Invoice detail rows follow the presenter flag at bind time; the click handler below
			// toggles them afterwards without a rebind.
			if (mPresenter.isNeedInvoice()) {
				holder.lyInvoiceInfo.setVisibility(View.VISIBLE);
				holder.lyInvoiceTax.setVisibility(View.VISIBLE);
			}else{
				holder.lyInvoiceInfo.setVisibility(View.GONE);
				holder.lyInvoiceTax.setVisibility(View.GONE);
			}
			holder.mTvTax.setText(PriceUtils.getFormatPriceWithPrefix(mPresenter.getTotalTaxes_amount()));

			holder.needInvoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, mPresenter.isNeedInvoice() ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked, 0);
			final TextView needInvoice = holder.needInvoice;
			final View lyInvoiceInfo = holder.lyInvoiceInfo;
			final View lyInvoiceTax = holder.lyInvoiceTax;
			holder.needInvoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Flips the presenter flag and then redraws from it. The checkbox, the detail
					// rows and the delegate all see the same value.
					mPresenter.setNeedInvoice(!mPresenter.isNeedInvoice());
					needInvoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, mPresenter.isNeedInvoice() ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked, 0);
					if(mPresenter.isNeedInvoice()) {
						lyInvoiceInfo.setVisibility(View.VISIBLE);
						lyInvoiceTax.setVisibility(View.VISIBLE);
					}else{
						lyInvoiceInfo.setVisibility(View.GONE);
						lyInvoiceTax.setVisibility(View.GONE);
					}
					if (mDelegate != null) {
						mDelegate.onInvoiceChanged(mPresenter.isNeedInvoice());
					}
				}
			});

			// Shows the title of the presenter's invoice, or clears the text when none is set.
			if (mPresenter.getInvoice() != null) {
				if (mPresenter.getInvoice().getInvoice_header() == Invoice.HEADER_PERSONAL) {
					holder.mTvSetInvoice.setText(mPresenter.getInvoice().getTitle());
				} else {
					holder.mTvSetInvoice.setText(mPresenter.getInvoice().getTitle());
				}
			} else {
				holder.mTvSetInvoice.setText("");
			}
			// Editing the invoice is left to the delegate; nothing here changes presenter state.
			holder.mTvSetInvoice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDelegate != null) {
						mDelegate.onSetInvoice();
					}
				}
			});
		} else {
			holder.invoiceBigSplit.setVisibility(View.GONE);
			holder.lyInvoice.setVisibility(View.GONE);
			holder.lyInvoiceInfo.setVisibility(View.GONE);
			holder.lyInvoiceTax.setVisibility(View.GONE);
			holder.totalAmountSplit.setVisibility(View.GONE);
			holder.lyTotalAmount.setVisibility(View.GONE);
		}

		// The message box is rebuilt on every bind. A recycled holder therefore never carries an
		// EditText with listeners still tied to an earlier item.
		holder.msgContainer.removeAllViews();

		// ATTR_JIANYANG rows hide the message box, but one is still inflated and bound for them.
		if (item.getLocalBuyType() == Product.ATTR_JIANYANG) {
			holder.msgContainer.setVisibility(View.GONE);
		} else {
			holder.msgContainer.setVisibility(View.VISIBLE);
		}

		LinearLayout linkItem = (LinearLayout) getConvertView(root, R.layout.item_settlement_message);
		EditText editText = (EditText) linkItem.findViewById(R.id.et_message);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		holder.msgContainer.addView(linkItem, params);

		// Text is set before the watcher is attached, so loading the saved memo does not write
		// back to the presenter.
		editText.setText(item.getLocalMemo());

		// remember the touched item so its message box gets the focus back after the list is rebound
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release of a touch records the row. Returning false lets the EditText
				// still handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					index = itemPosition;
				}
				return false;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke stores the memo on the item and in the presenter under the item
				// id, so it survives the box being rebuilt.
				item.setLocalMemo(s.toString());
				mPresenter.setLocalMemo(item.getId(), item.getLocalMemo());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Focus is cleared first and handed back only to the remembered row. At most one message
		// box asks for focus after a rebind.
		editText.clearFocus();

		if (index != -1 && index == itemPosition) {
			editText.requestFocus();
		}

		return convertView;
	}

	/**
	 * Caches the cart-cell subviews found once per inflated layout, so rebinding skips the
	 * lookups.
	 */
	static class ViewHolder {

		ImageView icon;
		TextView name;
		TextView price;
		TextView unit;
		TextView type;
		TextView buyType;
		TextView orderType;
		TextView num;

		View rlDeliver;
		View rlTotal;
		View rlAllPrice;
		View deposit;
		TextView tvDeposit;
		View payNo;
		View payYes;
		TextView priceLabel;
		TextView allPriceLabel;
		TextView delivery;
		TextView totalPrice;
		TextView allPrice;
		RelativeLayout msgContainer;
		View tip;
		TextView mTvDeliveryLabel1;
		TextView mTvDeliveryLabel2;

		ImageView ivPayNo;
		ImageView ivPayYes;
		TextView mTvTotalAmount;
		TextView mTvTax;
		TextView needInvoice;

		View lyInvoiceInfo;
		View lyInvoiceTax;
		View invoiceBigSplit;
		View lyInvoice;

		TextView mTvSetInvoice;
		View lyTotalAmount;
		View totalAmountSplit;

		/**
		 * All views are looked up in the inflated list_cell_settlement_cart_item layout.
		 */
		ViewHolder(View root) {
			icon = (ImageView) root.findViewById(R.id.iv_icon);
			name = (TextView) root.findViewById(R.id.tv_name);
			price = (TextView) root.findViewById(R.id.tv_price);
			unit = (TextView) root.findViewById(R.id.tv_unit);
			type = (TextView) root.findViewById(R.id.tv_type);
			buyType = (TextView) root.findViewById(R.id.tv_buy_type);
			orderType = (TextView) root.findViewById(R.id.tv_order_type);
			num = (TextView) root.findViewById(R.id.tv_num);
			rlDeliver = root.findViewById(R.id.rl_deliver);
			rlTotal = root.findViewById(R.id.rl_total);
			rlAllPrice = root.findViewById(R.id.rl_all_price);
			priceLabel = (TextView) root.findViewById(R.id.tv_label);
			allPriceLabel = (TextView) root.findViewById(R.id.tv_all_price_lb);
			delivery = (TextView) root.findViewById(R.id.tv_delivery);
			totalPrice = (TextView) root.findViewById(R.id.tv_total_price);
			allPrice = (TextView) root.findViewById(R.id.tv_all_price);
			msgContainer = (RelativeLayout) root.findViewById(R.id.rl_message);
			deposit = root.findViewById(R.id.rl_deposit);
			tvDeposit = (TextView) root.findViewById(R.id.tv_deposit_price);
			tip = root.findViewById(R.id.tv_tip);
			payNo = root.findViewById(R.id.ly_pay_delivery_no);
			ivPayNo = (ImageView) root.findViewById(R.id.iv_pay_delivery_no);
			payYes = root.findViewById(R.id.ly_pay_delivery_yes);
			ivPayYes = (ImageView) root.findViewById(R.id.iv_pay_delivery_yes);
			mTvDeliveryLabel1 = (TextView) root.findViewById(R.id.tv_delivery_label_1);
			mTvDeliveryLabel2 = (TextView) root.findViewById(R.id.tv_delivery_label_2);
			invoiceBigSplit = root.findViewById(R.id.invoice_big_split);
			lyInvoice = root.findViewById(R.id.ly_invoice);
			lyInvoiceInfo = root.findViewById(R.id.ly_invoice_info);
			lyInvoiceTax = root.findViewById(R.id.ly_invoice_tax);
			totalAmountSplit = root.findViewById(R.id.total_amount_split);
			lyTotalAmount = root.findViewById(R.id.ly_total_amount);
			needInvoice = (TextView) root.findViewById(R.id.tv_need_invoice);
			mTvTax = (TextView) root.findViewById(R.id.tv_tax);
			mTvTotalAmount = (TextView) root.findViewById(R.id.tv_total_amount);
			mTvSetInvoice = (TextView) root.findViewById(R.id.tv_set_invoice);
		}
	}
}
